package com.brirotix.simonviewapp;

import android.widget.Toast;

/**
 * Implements runnable for small popup.
 */
class ToastRunnable implements Runnable {
    final FileDialogActivity activity;
    private final String message;

    /**
     * Creates a new instance of the runnable.
     * @param activity activity calling show toast.
     * @param message message to display in popup
     */
    ToastRunnable(FileDialogActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Toast.makeText needs a thread with a Looper, so this should be posted to the UI thread
        // rather than run from a worker.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
