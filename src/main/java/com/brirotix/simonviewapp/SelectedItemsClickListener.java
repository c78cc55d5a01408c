package com.brirotix.simonviewapp;

import android.content.DialogInterface;

/**
 * Click listener for the prompt to delete the selected files, with their markup files when markup
 * sync is on.
 */
class SelectedItemsClickListener implements DialogInterface.OnClickListener {
    final ImageSelectorActivity activity;
    private final int selectedCount;

    SelectedItemsClickListener(ImageSelectorActivity activity, int selectedCount) {
        this.activity = activity;
        this.selectedCount = selectedCount;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] paths = new String[selectedCount];
        boolean success = true;
        int ndx = 0;
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            FileItem item = activity.adapter.getItem(i);
            if (!item.directory && item.isSelected()) {
                paths[ndx++] = item.path;
                if (activity.cloudService == null && !activity.deleteFile(item.localFile)) {
                    success = false;
                }
            }
        }

        if (activity.cloudService != null) {
            activity.cloudService.deleteFiles(paths, activity.isSyncMarkup());
        }
        else {
            activity.onSyncFinished(success);
        }
        activity.setSelectionMode(false, true);
        activity.reloadFiles();
    }
}
