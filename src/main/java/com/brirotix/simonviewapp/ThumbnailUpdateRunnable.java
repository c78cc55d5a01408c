/*
 * FileItem posts this to the UI thread after a status or thumbnail change, so the adapter redraws
 * the list.
 */
package com.brirotix.simonviewapp;

/**
 * Refreshes the file list view
 */
class ThumbnailUpdateRunnable implements Runnable {
    final FileItem fileItem;

    ThumbnailUpdateRunnable(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    @Override
    public void run() {
        fileItem.activity.adapter.notifyDataSetChanged();
    }
}
