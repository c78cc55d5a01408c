package com.brirotix.simonviewapp;

/**
 * Run when the service has finished an upload: the next selected file goes up, or the list is
 * reloaded.
 */
class ListRefresher implements Runnable {
    final ImageSelectorActivity activity;

    ListRefresher(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.selectedItems != null) {
            activity.uploadNextFile();
        }
        else {
            activity.reloadFiles();
        }
    }
}
