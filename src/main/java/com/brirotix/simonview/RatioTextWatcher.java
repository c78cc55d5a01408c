package com.brirotix.simonview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Recomputes the ratio field as height / width: 200 wide and 100 high gives 0.5.
 */
class RatioTextWatcher implements TextWatcher {
		final SimonViewer viewer;
		private final EditText widthText;
		private final EditText heightText;
		private final EditText ratioText;
		RatioTextWatcher(SimonViewer viewer, EditText widthText, EditText heightText, EditText ratioText) {
			this.viewer = viewer;
			
			this.widthText = widthText;
			this.heightText = heightText;
			this.ratioText = ratioText;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// The calibrating flag stops the ratio update from re-entering the watchers it
			// triggers.
			if(!viewer.calibrating) {
				try {
					float w = Float.parseFloat(widthText.getText().toString());
					float h = Float.parseFloat(heightText.getText().toString());

					if(w > 0 && h > 0) {
						viewer.calibrating = true;
						ratioText.setText(Float.toString(h / w));
						viewer.calibrating = false;
					}
				} catch(NumberFormatException ex) {
					
				}
			}
		}
	}
