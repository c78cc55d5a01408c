/*
 * Stores the option picked in a single-choice dialog as the value of one plot setting row. It then
 * refreshes the settings list display and closes the dialog.
 */
package com.brirotix.simonview;

import android.content.DialogInterface;

class PlotOptionChoiceListener implements DialogInterface.OnClickListener {
		final PlotOptionsListener parent;
		private final String[] items;
		private final int index;
		
		PlotOptionChoiceListener(PlotOptionsListener parent, int index, String[] items) {
			this.parent = parent;
			this.index = index;
			this.items = items;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Save the newly chosen @param index
			parent.viewer.plotSettings.setValue(index, items[which]);
			parent.viewer.settingsListAdapter.notifyDataSetChanged();
			dialog.dismiss();
		}
	}
