package com.brirotix.simonviewapp;

/**
 * Moves the upload progress dialog on.
 */
class UploadProgressRunnable implements Runnable {
    final ImageSelectorActivity activity;
    private final long current;

    UploadProgressRunnable(ImageSelectorActivity activity, long current) {
        this.activity = activity;
        this.current = current;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.setProgress((int) current);
        }
    }
}
