/*
 * Dialog button handler that clears all markups of the viewer's SimonView when clicked.
 */
package com.brirotix.simonview;

import android.content.DialogInterface;

class ClearMarkupsClickListener implements DialogInterface.OnClickListener {
		final SimonViewer viewer;
		ClearMarkupsClickListener(SimonViewer viewer) {
			this.viewer = viewer;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the Yes button uses this; true clears the markup list too.
			viewer.simonView.clearMarkups(true);
		}
}
