package com.brirotix.simonview;

import android.view.View;

/**
 * Click listener that calls {@link SimonViewer#findText(boolean)} with false.
 */
class HideMarkupsClickListener implements View.OnClickListener {
	
	final SimonViewer viewer;
	
	HideMarkupsClickListener(SimonViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void onClick(View v) {
		// Passing false here is the only difference from ShowMarkupsClickListener.
		viewer.findText(false);
	}
}
