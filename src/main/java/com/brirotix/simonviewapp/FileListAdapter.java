package com.brirotix.simonviewapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Defines an adapter class for the file list.
 */
class FileListAdapter extends ArrayAdapter<FileItem> {
    final FileDialogActivity activity;

    /**
     * Create a new instance of this array adapter with the given parameters.
     * @param activity file dialog activity owning the list
     * @param context context which will inflate the view
     * @param textViewResourceId view resource for text views
     */
    public FileListAdapter(FileDialogActivity activity, Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItem item = getItem(position);

        // The item inflates a row when convertView is null and rebinds a recycled row otherwise.
        // Every field it shows must therefore be reset in bindView.
        return item.bindView(convertView, parent);
    }
}
