package com.brirotix.simonviewapp;

import android.content.DialogInterface;

/**
 * Click listener for the prompt on exit with changes
 */
class SaveAndExitListener implements DialogInterface.OnClickListener {
    final SimonViewActivity activity;

    /**
     * Creates a new instance of the save and exit prompt listener to be used in the given activity.
     * @param activity activity in which the prompt is opened
     */
    SaveAndExitListener(SimonViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Performs action based on the answer on the previous prompt.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Save runs before finish, while the activity is still alive. The clicked button is not
        // checked.
        activity.drawing.save();
        activity.finish();
    }
}
