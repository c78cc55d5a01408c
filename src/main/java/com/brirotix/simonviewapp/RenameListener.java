package com.brirotix.simonviewapp;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Click listener for the rename prompt; markup files follow when markup sync is on.
 */
class RenameListener implements DialogInterface.OnClickListener {
    final ImageSelectorActivity activity;
    private final EditText edit;
    private final FileItem item;

    RenameListener(ImageSelectorActivity activity, EditText edit, FileItem item) {
        this.activity = activity;
        this.edit = edit;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newName = edit.getText().toString();
        if (activity.cloudService != null) {
            activity.cloudService.renameFile(item.path, newName, activity.isSyncMarkup());
        }
        else {
            activity.onSyncFinished(activity.renameItem(item, newName));
        }
        activity.reloadFiles();
    }
}
