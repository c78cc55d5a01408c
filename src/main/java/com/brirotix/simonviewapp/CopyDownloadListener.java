/*
 * Download callback for a cloud file being pasted. Progress goes to the file item and errors go to
 * a toast. On completion, this object is reposted to the UI thread, where the paste runs with the
 * source captured at construction.
 */
package com.brirotix.simonviewapp;

import com.brirotix.cache.DownloadCallback;
import com.brirotix.cache.DriveService;

import java.io.File;

/**
 * Pastes a cloud file into the local folder once its download is there.
 */
class CopyDownloadListener implements DownloadCallback, Runnable {
    final ImageSelectorActivity activity;
    private final FileItem item;
    /** The paste's source, which the activity forgets before the download is there */
    private final DriveService source;

    CopyDownloadListener(ImageSelectorActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
        // Captured now because the activity's sourceProvider may change before the download
        // completes.
        this.source = activity.sourceProvider;
    }

    @Override
    public void onProgress(long done, long total) {
        item.onProgress(done, total);
    }

    @Override
    public void onDownloaded(File localFile, boolean success) {
        item.localFile = localFile;
        // runOnUiThread moves the paste and the reload onto the UI thread.
        activity.runOnUiThread(this);
    }

    @Override
    public void onError(String errorMessage) {
        activity.showToast(errorMessage);
    }

    @Override
    public void run() {
        // The paste goes on as it would have gone at once: from the cloud source, whose files stay.
        DriveService current = activity.sourceProvider;
        // pasteFile reads sourceProvider, so the captured source is set just for that call and the
        // current one is restored afterwards.
        activity.sourceProvider = source;
        boolean success = activity.pasteFile(item.localFile);
        activity.sourceProvider = current;
        activity.onSyncFinished(success);
        activity.reloadFiles();
    }
}
