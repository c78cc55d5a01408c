/*
 * Applies the number typed into a dialog's text field as the viewer's measurement calibration
 * ratio when a dialog button is pressed. Text that Float.parseFloat rejects instead opens a second
 * alert showing the parse error message, and the calibration is left as it was.
 */
package com.brirotix.simonview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.brirotix.ids.StringIds;

class CalibrationClickListener implements DialogInterface.OnClickListener {
		final SimonViewer viewer;
		private final EditText input;
		private final AlertDialog.Builder dialogBuilder;
		
		CalibrationClickListener(SimonViewer viewer, EditText input, AlertDialog.Builder dialogBuilder) {
			this.viewer = viewer;
			this.input = input;
			this.dialogBuilder = dialogBuilder;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				float ratio = Float.parseFloat(input.getText().toString());
				viewer.simonView.setMeasureCalibration(ratio);
			} catch(NumberFormatException ex) {
				viewer.getAlertDialogBuilder().setTitle(StringIds.dialog_title).setMessage(ex.getLocalizedMessage()).setPositiveButton(
						android.R.string.ok, null).show();
			}
		}
	}
