/*
 * Creates the typed folder through the cloud service when the activity has one, or otherwise as a
 * local directory, then reloads the listing.
 */
package com.brirotix.simonviewapp;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

/**
 * Click listener for the new folder prompt: creates the folder in the current folder.
 */
class CreateFolderListener implements DialogInterface.OnClickListener {
    final ImageSelectorActivity activity;
    private final EditText input;

    CreateFolderListener(ImageSelectorActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = input.getText().toString();
        // An empty name does nothing, not even a reload.
        if (name.length() > 0) {
            if (activity.cloudService != null) {
                activity.cloudService.createFolder(name);
            }
            else {
                // mkdir returns false when the directory already exists or cannot be made, and
                // that result is what onSyncFinished receives.
                activity.onSyncFinished(new File(activity.currentDir, name).mkdir());
            }
            // Reloads after the cloud request as well.
            activity.reloadFiles();
        }
    }
}
