/*
 * Receives the result of a remote folder listing and hands all UI work back to the activity's UI
 * thread. On failure it posts a DismissDialogRunnable and shows a toast. On success it posts a
 * FolderListSuccessRunnable carrying the entries.
 */
package com.brirotix.simonviewapp;

import android.app.ProgressDialog;
import android.util.Log;

import java.util.List;

import com.brirotix.cache.FolderItemsCallback;
import com.brirotix.cache.RemoteEntry;

/**
 * Implements callback for folder listing.
 */
class FolderListCallback implements FolderItemsCallback {
    final FileDialogActivity activity;
    private final ProgressDialog progressDialog;

    FolderListCallback(FileDialogActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(String errorMessage) {
        // The dialog is dismissed whether or not the error carries a message.
        activity.runOnUiThread(new DismissDialogRunnable(this, progressDialog));
        if (errorMessage != null) {
            Log.i("FileDialog", "Failed to get folder items: " + errorMessage);
            // Check for specific error messages...
            if (errorMessage.startsWith("java.net.UnknownHostException") || errorMessage.equals("NetworkError") || errorMessage.startsWith("Unable to resolve host")) {
                // Host-resolution and network errors are shown as the offline_dropbox string
                // resource; any other message is shown as received.
                errorMessage = activity.getString(R.string.offline_dropbox);
            }
            activity.showToast(errorMessage);
        }
    }

    @Override
    public void onItemsLoaded(List<RemoteEntry> items) {
        activity.runOnUiThread(new FolderListSuccessRunnable(this, progressDialog, items));
    }
}
