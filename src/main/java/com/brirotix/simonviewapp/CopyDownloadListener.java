package com.brirotix.simonviewapp;

import com.brirotix.cache.DownloadCallback;

import java.io.File;

/**
 * Pastes a cloud file into the local folder once its download is there.
 */
class CopyDownloadListener implements DownloadCallback, Runnable {
    final ImageSelectorActivity activity;
    private final FileItem item;

    CopyDownloadListener(ImageSelectorActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onProgress(long done, long total) {
        item.onProgress(done, total);
    }

    @Override
    public void onDownloaded(File localFile, boolean success) {
        item.localFile = localFile;
        activity.runOnUiThread(this);
    }

    @Override
    public void onError(String errorMessage) {
        activity.showToast(errorMessage);
    }

    @Override
    public void run() {
        activity.onSyncFinished(activity.pasteFile(item.localFile));
        activity.reloadFiles();
    }
}
