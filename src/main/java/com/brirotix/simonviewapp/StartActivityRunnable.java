/*
 * Wraps StartActivity.runStartup as a Runnable; running it only calls that method on the stored
 * activity.
 */
package com.brirotix.simonviewapp;

/**
 * Startup code runnable.
 */
class StartActivityRunnable implements Runnable {
    final StartActivity activity;

    StartActivityRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runStartup();
    }
}
