package com.brirotix.simonview;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
		final SimonViewer viewer;
		ConfirmClickListener(SimonViewer viewer) {
			this.viewer = viewer;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Markups are re-enabled whichever button was pressed.
			viewer.simonView.setMarkupsEnabled(true);
		}
}
