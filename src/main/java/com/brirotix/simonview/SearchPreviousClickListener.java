/*
 * Button handler for the backward search; each click runs one search step in the viewer.
 */
package com.brirotix.simonview;

import android.view.View;

/**
 * Click listener that calls {@link SimonViewer#findText(boolean)} with false.
 */
class SearchPreviousClickListener implements View.OnClickListener {
	
	final SimonViewer viewer;
	
	SearchPreviousClickListener(SimonViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void onClick(View v) {
		// Passing false here is the only difference from SearchNextClickListener.
		viewer.findText(false);
	}
}
