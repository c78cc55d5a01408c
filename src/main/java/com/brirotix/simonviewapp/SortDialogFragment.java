/*
 * Builds the sort and filter dialog for an ImageSelectorActivity. It preselects radio buttons from
 * the activity's current sortType, sortAscending and listFilesMode, and wires OK to a
 * SortDialogClickListener, which reads the buttons back and applies them. Cancel has no listener,
 * so it only closes the dialog and leaves the settings unchanged.
 */
package com.brirotix.simonviewapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

/**
 * Defines the sort dialog fragment
 */
public class SortDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // getActivity() is cast without a check, so any host that is not an ImageSelectorActivity
        // throws ClassCastException here.
        ImageSelectorActivity activity = (ImageSelectorActivity) getActivity();
        AlertDialog.Builder builder = activity.createDialogBuilder();
        builder.setTitle(R.string.sort_dialog_title);

        // Retrieve and set the dialog layout
        LayoutInflater inflater = activity.getLayoutInflater();
        // The parent is null because the AlertDialog supplies the container through setView.
        View sortDialogView = inflater.inflate(R.layout.sort_dialog, null);

        // Retrieve the radio buttons from the view
        RadioButton radioSortByName = (RadioButton) sortDialogView.findViewById(R.id.radioButtonSortByName);
        RadioButton radioSortByDate = (RadioButton) sortDialogView.findViewById(R.id.radioButtonSortByDate);
        RadioButton radioSortByExtension = (RadioButton) sortDialogView.findViewById(R.id.radioButtonSortByExt);

        // Set the correct radio button as checked
        if (activity.sortType == 1) {
            // The codes match SortDialogClickListener: 1 is date, 2 is extension, and any other
            // value falls back to name, which the listener writes back as 0.
            radioSortByDate.setChecked(true);
        }
        else if (activity.sortType == 2) {
            radioSortByExtension.setChecked(true);
        }
        else {
            radioSortByName.setChecked(true);
        }

        RadioButton radioSortAscending = (RadioButton) sortDialogView.findViewById(R.id.radioSortAscending);
        RadioButton radioSortDescending = (RadioButton) sortDialogView.findViewById(R.id.radioSortDescending);
        if (activity.sortAscending) {
            radioSortAscending.setChecked(true);
        }
        else {
            radioSortDescending.setChecked(true);
        }

        RadioButton radioListDrawings = (RadioButton) sortDialogView.findViewById(R.id.radioListDrawings);
        RadioButton radioListSupported = (RadioButton) sortDialogView.findViewById(R.id.radioListSupported);
        RadioButton radioListAll = (RadioButton) sortDialogView.findViewById(R.id.radioListAll);
        // listFilesMode follows the same scheme: 1 is supported files, 2 is all files, and
        // anything else selects drawings, which the listener writes back as 0.
        if (activity.listFilesMode == 1) {
            radioListSupported.setChecked(true);
        }
        else if (activity.listFilesMode == 2) {
            radioListAll.setChecked(true);
        }
        else {
            radioListDrawings.setChecked(true);
        }

        // Set the dialog view
        builder.setView(sortDialogView);

        // Add action buttons
        builder.setPositiveButton(android.R.string.ok, new SortDialogClickListener(this, radioListSupported, radioListAll, activity, radioSortByDate, radioSortByExtension, radioSortAscending));
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
