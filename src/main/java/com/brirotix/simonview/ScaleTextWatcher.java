/*
 * Recomputes the scale field whenever a watched text changes. RealDistanceTextWatcher computes the
 * other direction under the same viewer flag.
 */
package com.brirotix.simonview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Recomputes the scale field as real / measured distance: 200 measured and 100 real gives 0.5.
 */
class ScaleTextWatcher implements TextWatcher {
		final SimonViewer viewer;
		private final EditText measuredText;
		private final EditText realText;
		private final EditText scaleText;
		ScaleTextWatcher(SimonViewer viewer, EditText measuredText, EditText realText, EditText scaleText) {
			this.viewer = viewer;
			
			this.measuredText = measuredText;
			this.realText = realText;
			this.scaleText = scaleText;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// The updatingCalibrationFields flag stops the scale update from re-entering the watchers
			// it triggers.
			if(!viewer.updatingCalibrationFields) {
				try {
					// Empty or partial input throws and is ignored.
					float measured = Float.parseFloat(measuredText.getText().toString());
					float real = Float.parseFloat(realText.getText().toString());

					// Both values must be positive, which keeps a zero measured distance from
					// dividing and the scale from turning negative.
					if(measured > 0 && real > 0) {
						viewer.updatingCalibrationFields = true;
						// Watchers fire during setText, while the flag is set, so they skip their
						// own update.
						scaleText.setText(Float.toString(real / measured));
						viewer.updatingCalibrationFields = false;
					}
				} catch(NumberFormatException ex) {
					
				}
			}
		}
	}
