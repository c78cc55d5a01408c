package com.brirotix.simonviewapp;

import android.app.ProgressDialog;

/**
 * Shows the upload progress dialog for a file whose upload starts.
 */
class UploadStartedRunnable implements Runnable {
    final ImageSelectorActivity activity;
    private final String fileName;
    private final long fileSize;

    UploadStartedRunnable(ImageSelectorActivity activity, String fileName, long fileSize) {
        this.activity = activity;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.progressDialog.setCancelable(false);
        }
        activity.progressDialog.setMessage(fileName);
        activity.progressDialog.setMax((int) fileSize);
        activity.progressDialog.setProgress(0);
        activity.progressDialog.show();
    }
}
