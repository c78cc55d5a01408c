package com.brirotix.simonviewapp;

import android.widget.SearchView;

/**
 * Restores the whole list when the search closes.
 */
class SearchCloseListener implements SearchView.OnCloseListener {
    final ImageSelectorActivity activity;

    SearchCloseListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.adapter.getFilter().filter(null);
        return false;
    }
}
