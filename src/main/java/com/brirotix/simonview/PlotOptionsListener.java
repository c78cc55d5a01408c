/*
 * Opens a single-choice dialog when a row of the plot settings list is tapped. The row position
 * selects both the title and current value in the viewer's plotSettings and the choices built by
 * getOptionItems. The choice whose text equals the current value is pre-checked, and a
 * PlotOptionChoiceListener writes the picked text back to that row. Plot style choices are the
 * .ctb files in a PlotStyles folder under the app data folder.
 */
package com.brirotix.simonview;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.brirotix.ids.StringIds;
import com.brirotix.simonview.viewer.SimonView;

import java.io.File;

class PlotOptionsListener implements AdapterView.OnItemClickListener {
		final SimonViewer viewer;
		PlotOptionsListener(SimonViewer viewer) {
			this.viewer = viewer;
		}
		
		/**
		 * Lists the "none" entry followed by the .ctb plot style files in the app data folder
		 */
		String[] getPlotStyleNames() {
			String[] names = null;
			String[] styleFiles = null;
			File dir = new File(SimonView.getAppDataFolder(), "PlotStyles");
			int nStyles = 0;
			
			if(dir.exists()) {
				styleFiles = dir.list(new CtbFilenameFilter(this));

				if (styleFiles != null) nStyles = styleFiles.length;
			}
				
			// Slot 0 is always the "none" entry, so a missing folder or a null listing still
			// yields a one-item array.
			names = new String[nStyles + 1];
			names[0] = viewer.getContext().getString(StringIds.plot_style_none);
			for(int i = 0; i < nStyles; i++) {
				names[i + 1] = styleFiles[i];
			}
			
			return names;
		}
		
		/**
		 * Gets list values for plot options
		 * 
		 * @param id		Index of option
		 * @return			List items
		 */
		String[] getOptionItems(int id) {
			String[] result = null;
			
			// These ids are row positions and follow the order in which PlotSettingsList adds its
			// five settings; any other id returns null.
			switch(id) {
			// Plot style
			case 0:
				result = getPlotStyleNames();
				break;
				
			// Layout
			case 1:
				result = viewer.simonView.getLayouts();
				break;
				
			// Paper size
			case 2:
				result = viewer.plotSettings.paperSizeNames;
				break;
				
			// Plot area
			case 3:
				result = getPlotAreaOptions();
				break;
				
			// Orientation
			case 4:
				result = getOrientationOptions();
				break;
			}
			
			return result;
		}
		
		String[] getPlotAreaOptions() {
			return new String[] { viewer.getContext().getString(StringIds.plot_area_display),
			
			viewer.getContext().getString(StringIds.plot_area_extents) };
		}
		
		String[] getOrientationOptions() {
			return new String[] {
					viewer.getContext().getString(StringIds.orientation_portrait),
					viewer.getContext().getString(StringIds.orientation_landscape) };
					
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int i,
				long id) {
			String settingTitle = viewer.plotSettings.getTitle(i);
			String curValue = viewer.plotSettings.getValue(i);
			AlertDialog.Builder dialogBuilder = viewer.getAlertDialogBuilder();
			dialogBuilder.setTitle(viewer.getContext().getString(StringIds.select_dialog_title, settingTitle));
			
			// Show the correct settings choice dialog
			final String[] itemNames = getOptionItems(i);

			if (itemNames != null) {
				// If no choice matches the current value, the first item is pre-checked.
				int defIndex = 0;
				
				for(int j = 0; j < itemNames.length; j++) {
					if (itemNames[j].equals(curValue)) {
						defIndex = j;
						break;
					}
				}
				dialogBuilder.setSingleChoiceItems(itemNames, defIndex, new PlotOptionChoiceListener(this, i, itemNames));
			}
			else {
				// Only reached for a row id outside 0 to 4, where getOptionItems returns null.
				dialogBuilder.setMessage("No available items");
			}
			
			dialogBuilder.show();
		}
	}
