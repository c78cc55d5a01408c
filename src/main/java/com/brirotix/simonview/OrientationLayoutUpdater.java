package com.brirotix.simonview;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirotix.ids.ViewIds;

/**
 * Layout updater task for a changed orientation.
 */
class OrientationLayoutUpdater implements Runnable {
	
	final SimonViewer viewer;
	
	OrientationLayoutUpdater(SimonViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void run() {
		// Check if orientation has changed
		Configuration config = viewer.getResources().getConfiguration();
		// orientation holds the last orientation applied, so running again without a rotation does
		// nothing.
		if (config.orientation != viewer.orientation) {
			// Remember the new orientation
			viewer.orientation = config.orientation;
			
			FrameLayout popup = (FrameLayout) viewer.findViewById(ViewIds.popupFrame);
			LinearLayout panel = (LinearLayout) viewer.findViewById(ViewIds.bottomPanel);
			TextView textStatus = (TextView) viewer.findViewById(ViewIds.textViewStatus);
			ListView listMarkups = (ListView) viewer.findViewById(ViewIds.listViewMarkups);
			ListView listLayers = (ListView) viewer.findViewById(ViewIds.listViewLayers);
			
			// Any orientation other than landscape, including undefined, takes the portrait
			// branch.
			if (viewer.orientation==Configuration.ORIENTATION_LANDSCAPE) {
				Log.d("SimonViewer", "Changing layout configuration to landscape mode.");

				// Move status from panel to popup and position panel on the right
				panel.removeView(textStatus);
				// textStatus must be removed from its old parent first, because Android refuses to
				// add a view that already has one.
				popup.addView(textStatus, new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM));
				panel.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.FILL_PARENT,
						Gravity.RIGHT));
				
				// Modify the width of the lists
				int listWidth = (int) (viewer.getWidth()*0.275);
				// Each list gets 27.5% of the viewer width, truncated, so a 1000 px viewer gives
				// 275 px.
				listMarkups.setLayoutParams(new LinearLayout.LayoutParams(
						listWidth,
						LayoutParams.FILL_PARENT,
						1.0f));
				listLayers.setLayoutParams(new LinearLayout.LayoutParams(
						listWidth,
						LayoutParams.FILL_PARENT,
						1.0f));
			} else {
				Log.d("SimonViewer", "Changing layout configuration to portrait mode.");

				// Move status from popup to panel and position panel at bottom
				popup.removeView(textStatus);
				panel.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM));
				// Index 0 puts the status line above the lists in the panel.
				panel.addView(textStatus,
						0,
						new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
				
				// Modify the height of the lists
				int listHeight = viewer.getHeight()/4;
				// Each list gets a quarter of the viewer height by integer division, so 802 px
				// gives 200 px.
				listMarkups.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						listHeight));
				listLayers.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						listHeight));
			}
		}
	}
}
