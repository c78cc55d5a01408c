package com.brirotix.simonviewapp;

import android.graphics.Color;
import android.view.View;

/**
 * Clears the background color of the supplied view.
 */
class ClearBackgroundRunnable implements Runnable {
    final FileDialogActivity activity;
    private final View view;

    /**
     * Creates a new instance of the Runnable in the given activity for the specified list item.
     * @param activity activity in which the Runnable is used (i.e. the Runnable accesses state in this activity)
     * @param view list item view
     */
    ClearBackgroundRunnable(FileDialogActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // White is the color bindView uses for directories and downloaded files. A grayed row also
        // turns white until it is rebound.
        view.setBackgroundColor(Color.WHITE);
    }
}
