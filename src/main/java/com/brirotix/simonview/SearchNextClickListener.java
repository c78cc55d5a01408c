/*
 * Button handler for the forward search; each click runs one search step in the viewer.
 */
package com.brirotix.simonview;

import android.view.View;

/**
 * Click listener that calls {@link SimonViewer#findText(boolean)} with true.
 */
class SearchNextClickListener implements View.OnClickListener {
	
	final SimonViewer viewer;
	
	SearchNextClickListener(SimonViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void onClick(View v) {
		// Passing true here is the only difference from SearchPreviousClickListener.
		viewer.findText(true);
	}
}
