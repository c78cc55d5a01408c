package com.brirotix.simonviewapp;

/**
 * Closes the upload progress dialog; a failed upload is told in a toast.
 */
class UploadCompletedRunnable implements Runnable {
    final ImageSelectorActivity activity;
    private final boolean success;
    private final String fileName;

    UploadCompletedRunnable(ImageSelectorActivity activity, boolean success, String fileName) {
        this.activity = activity;
        this.success = success;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        if (!success) {
            activity.showToast(activity.getString(R.string.operation_failed) + ": " + fileName);
        }
    }
}
