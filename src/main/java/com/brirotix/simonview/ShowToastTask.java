/*
 * Runnable that shows the given message as a long-duration toast in the viewer's context when run.
 */
package com.brirotix.simonview;

import android.widget.Toast;

/**
 * Shows a toast message.
 */
class ShowToastTask implements Runnable {
	
	final SimonViewer viewer;
	/** Message to show */
	private final String message;
	
	ShowToastTask(SimonViewer viewer, String message) {
		this.viewer = viewer;
		this.message = message;
	}
	
	@Override
	public void run() {
		Toast.makeText(viewer.getContext(), message, Toast.LENGTH_LONG).show();
	}
}
