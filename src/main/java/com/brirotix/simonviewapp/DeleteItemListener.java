package com.brirotix.simonviewapp;

import android.content.DialogInterface;

/**
 * Click listener for the prompt to delete one file, with its markup files when markup sync is on.
 */
class DeleteItemListener implements DialogInterface.OnClickListener {
    final ImageSelectorActivity activity;
    private final FileItem item;

    DeleteItemListener(ImageSelectorActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.cloudService != null) {
            activity.cloudService.deleteFiles(new String[] {item.path}, activity.isSyncMarkup());
        }
        else {
            activity.onSyncFinished(activity.deleteFile(item.localFile));
        }
        activity.reloadFiles();
    }
}
