/*
 * Runs the viewer's text search when the keyboard's search action fires and consumes that event;
 * every other editor action returns false, so default handling continues.
 */
package com.brirotix.simonview;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
		final SimonViewer viewer;
		EditorActionListener(SimonViewer viewer) {
			this.viewer = viewer;
		}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_SEARCH) {
				viewer.findText(true);
				return true;
			}
			else return false;
		}
	}
