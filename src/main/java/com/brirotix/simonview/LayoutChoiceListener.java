/*
 * List dialog handler that makes the clicked layout name the active layout of the viewer's
 * SimonView.
 */
package com.brirotix.simonview;

import android.content.DialogInterface;

class LayoutChoiceListener implements DialogInterface.OnClickListener {
		final SimonViewer viewer;
		/**
		 * Layout names, in dialog order.
		 */
		private final String[] choices;
		
		LayoutChoiceListener(SimonViewer viewer, String[] choices) {
			this.viewer = viewer;
			this.choices = choices;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes the same array shown in the dialog, so choices must be the list the
			// dialog was built with.
			viewer.simonView.setActiveLayout(choices[which]);
		}
}
