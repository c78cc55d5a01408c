package com.brirotix.simonviewapp;

import android.content.DialogInterface;

/**
 * Click listener for the prompt on exit without changes
 */
class ExitListener implements DialogInterface.OnClickListener {
    final SimonViewActivity activity;

    /**
     * Creates a new instance of the exit listener to be used in the given activity.
     * @param activity activity in which the prompt is opened
     */
    ExitListener(SimonViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No save happens here, whichever button was clicked. The activity simply finishes.
        activity.finish();
    }
}
