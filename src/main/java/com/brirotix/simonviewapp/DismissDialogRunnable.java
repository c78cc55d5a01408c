/*
 * Closes a progress dialog when run on the UI thread; FolderListCallback posts it through
 * runOnUiThread when a folder listing fails.
 */
package com.brirotix.simonviewapp;

import android.app.ProgressDialog;

/**
 * Runnable to hide the progress dialog
 */
class DismissDialogRunnable implements Runnable {
    final FolderListCallback owner;
    private final ProgressDialog progressDialog;

    DismissDialogRunnable(FolderListCallback owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        progressDialog.dismiss();
    }
}
