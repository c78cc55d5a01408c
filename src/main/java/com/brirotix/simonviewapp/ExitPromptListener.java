package com.brirotix.simonviewapp;

import android.content.DialogInterface;

/**
 * Click listener for the prompt on exit
 */
class ExitPromptListener implements DialogInterface.OnClickListener {
    final SimonViewActivity activity;

    /**
     * Creates a new instance of the exit prompt listener to be used in the given activity.
     * @param activity activity in which the prompt is opened
     */
    ExitPromptListener(SimonViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Performs action based on the answer on the previous prompt.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If drawing changed, handle the unsaved changes first.
        if (activity.drawing.isModified()) {
            // The which argument is ignored, so every button wired here takes this path. With
            // unsaved edits, finishing is left to handleUnsavedChanges.
            activity.handleUnsavedChanges();
        }
        else {
            // Immediately exit.
            activity.finish();
        }
    }
}
