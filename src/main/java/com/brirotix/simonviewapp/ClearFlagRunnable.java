package com.brirotix.simonviewapp;

/**
 * Clears the exit confirmation flag.
 */
class ClearFlagRunnable implements Runnable {
    final FileDialogActivity activity;

    /**
     * Creates a new instance of the Runnable in the given activity.
     * @param activity activity in which the Runnable is used (i.e. the Runnable accesses state in this activity)
     */
    ClearFlagRunnable(FileDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // After this runs, the next exit attempt needs confirming again.
        activity.exitConfirmed = false;
    }
}
