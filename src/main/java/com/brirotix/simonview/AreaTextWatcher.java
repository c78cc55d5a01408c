package com.brirotix.simonview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Recomputes the area field as width × height.
 */
class AreaTextWatcher implements TextWatcher {
		final SimonViewer viewer;
		
		private final EditText widthText;
		private final EditText heightText;
		private final EditText areaText;
		
		AreaTextWatcher(SimonViewer viewer, EditText widthText, EditText heightText, EditText areaText) {
			this.viewer = viewer;
			
			this.widthText = widthText;
			this.heightText = heightText;
			this.areaText = areaText;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The calibrating flag stops the area update from re-entering the watchers it
			// triggers.
			if(!viewer.calibrating) {
				try {
					// Empty or partial input throws and is ignored until both fields parse as
					// positive numbers.
					float w = Float.parseFloat(widthText.getText().toString());
					float h = Float.parseFloat(heightText.getText().toString());

					if(w > 0 && h > 0) {
						viewer.calibrating = true;
						areaText.setText(Float.toString(w * h));
						viewer.calibrating = false;
					}
				} catch(NumberFormatException ex) {
					
				}
			}
		}
	}
