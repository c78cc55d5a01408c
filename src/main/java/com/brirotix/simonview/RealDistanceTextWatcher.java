/*
 * Recomputes the real distance field whenever a watched text changes. ScaleTextWatcher does the
 * reverse calculation, and both share the viewer's updatingCalibrationFields flag so that neither
 * starts the other.
 */
package com.brirotix.simonview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Recomputes the real distance field as scale × measured distance.
 */
class RealDistanceTextWatcher implements TextWatcher {
		final SimonViewer viewer;
		
		private final EditText scaleText;
		private final EditText measuredText;
		private final EditText realText;
		
		RealDistanceTextWatcher(SimonViewer viewer, EditText scaleText, EditText measuredText, EditText realText) {
			this.viewer = viewer;
			
			this.scaleText = scaleText;
			this.measuredText = measuredText;
			this.realText = realText;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The updatingCalibrationFields flag stops the real distance update from re-entering the
			// watchers it triggers.
			if(!viewer.updatingCalibrationFields) {
				try {
					// Empty or partial input throws and is ignored until both fields parse as
					// positive numbers.
					float scale = Float.parseFloat(scaleText.getText().toString());
					float measured = Float.parseFloat(measuredText.getText().toString());

					// Zero or negative values leave the field unchanged; scale 0.5 and measured
					// 200 give real 100.0.
					if(scale > 0 && measured > 0) {
						viewer.updatingCalibrationFields = true;
						// setText notifies the watchers at once, while the flag is still set, so
						// they return without writing back.
						realText.setText(Float.toString(scale * measured));
						viewer.updatingCalibrationFields = false;
					}
				} catch(NumberFormatException ex) {
					
				}
			}
		}
	}
