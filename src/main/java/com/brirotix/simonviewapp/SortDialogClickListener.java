package com.brirotix.simonviewapp;

import android.content.DialogInterface;
import android.widget.RadioButton;

/**
 * Click listener for the sort dialog
 */
class SortDialogClickListener implements DialogInterface.OnClickListener {
    private final RadioButton listSupportedRadio;
    private final RadioButton listAllRadio;
    private final ImageSelectorActivity activity;
    private final RadioButton sortByDateRadio;
    private final RadioButton sortByExtRadio;
    private final RadioButton sortAscendingRadio;
    final SortDialogFragment fragment;

    /**
     * Creates a new instance of this click listener for the supplied objects.
     * @param fragment fragment showing the dialog
     * @param listSupportedRadio list supported files radio button
     * @param listAllRadio list all files radio button
     * @param activity activity calling the prompt
     * @param sortByDateRadio sort by date indicator radio button
     * @param sortByExtRadio sort by extension indicator radio button
     * @param sortAscendingRadio sort ascending indicator radio button
     */
    SortDialogClickListener(SortDialogFragment fragment, RadioButton listSupportedRadio, RadioButton listAllRadio, ImageSelectorActivity activity, RadioButton sortByDateRadio, RadioButton sortByExtRadio, RadioButton sortAscendingRadio) {
        this.fragment = fragment;
        this.listSupportedRadio = listSupportedRadio;
        this.listAllRadio = listAllRadio;
        this.activity = activity;
        this.sortByDateRadio = sortByDateRadio;
        this.sortByExtRadio = sortByExtRadio;
        this.sortAscendingRadio = sortAscendingRadio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 0 (drawings) is the result when neither passed button is checked, so the drawings button
        // needs no reference here.
        int listFilesMode = 0;
        if (listSupportedRadio.isChecked()) {
            listFilesMode = 1;
        }
        else if (listAllRadio.isChecked()) {
            listFilesMode = 2;
        }
        activity.setListFilesMode(listFilesMode);

        // The same fallback applies: 0 means sort by name. These codes must stay in step with
        // SortDialogFragment and FileComparator.
        int sortType = 0;
        if (sortByDateRadio.isChecked()) {
            sortType = 1;
        }
        else if (sortByExtRadio.isChecked()) {
            sortType = 2;
        }
        // Descending is inferred from the ascending button being unchecked.
        boolean sortAscending = sortAscendingRadio.isChecked();

        // Both setters are called on every OK press, even when nothing changed. The list mode is
        // applied before the sort.
        activity.setSort(sortType, sortAscending);
    }
}
