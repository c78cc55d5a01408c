package com.brirotix.simonviewapp;

/**
 * Shows the open file's name as the viewer's title.
 */
class TitleRunnable implements Runnable {
    final SimonViewActivity activity;

    TitleRunnable(SimonViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setTitle(activity.drawing.getFileName());
    }
}
