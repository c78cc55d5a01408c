/*
 * Runs on the UI thread after a successful folder listing. It first closes the progress dialog,
 * then, while a cloud service is still set, shows the entries and may start auto-downloading.
 */
package com.brirotix.simonviewapp;

import android.app.ProgressDialog;
import android.util.Log;

import java.util.List;

class FolderListSuccessRunnable implements Runnable {
    final FolderListCallback owner;
    private final ProgressDialog progressDialog;
    private final List items;

    FolderListSuccessRunnable(FolderListCallback owner, ProgressDialog progressDialog, List items) {

        this.owner = owner;
        this.progressDialog = progressDialog;
        this.items = items;
    }

    @Override
    public void run() {
        Log.i("FileDialog", "Remote folder items retrieved");
        progressDialog.dismiss();
        // If cloudService was cleared in the meantime, the items are dropped and only the dialog
        // is closed.
        if (owner.activity.cloudService != null) {
            owner.activity.showCloudFiles(items, true);

            if (owner.activity.isAutoDownload()) {
                // autoDownloading is set first so each finished download in FileItem starts the
                // next one.
                owner.activity.autoDownloading = true;
                owner.activity.autoDownloadFiles();
            }
        }
    }
}
