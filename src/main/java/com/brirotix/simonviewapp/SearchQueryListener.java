package com.brirotix.simonviewapp;

import android.widget.SearchView;

/**
 * Filters the list by the search text as it is typed.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {
    final ImageSelectorActivity activity;

    SearchQueryListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.adapter.getFilter().filter(newText);
        return true;
    }
}
