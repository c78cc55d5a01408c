package com.brirotix.simonview;

import android.content.DialogInterface;

import com.brirotix.ids.StringIds;

import java.io.File;

/**
 * Called when clicking OK in the dialog for setting up export parameters.
 * Will start exporting to PDF.
 */
class ExportPdfClickListener implements DialogInterface.OnClickListener {

	final SimonViewer viewer;
	
	ExportPdfClickListener(SimonViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Create PDF file
		File pdfFile = viewer.getNewPdfFile();
		// Selections are read by position: 0 style, 1 plot name, 2 paper, 3 area, 4 orientation.
		String style = viewer.plotSettings.getValue(0);
		// The localized "none" entry becomes null, meaning no plot style.
		if (style.equals(viewer.getContext().getString(StringIds.plot_style_none))) {
			style = null;
		}
		String plotName = viewer.plotSettings.getValue(1);
		String papersize = viewer.plotSettings.getValue(2);
		boolean extents = viewer.plotSettings.getValue(3).equals(viewer.getContext().getString(StringIds.plot_area_extents));
		boolean landscape = viewer.plotSettings.getValue(4).equals(viewer.getContext().getString(StringIds.orientation_landscape));
		
		// Determine which paper format to use
		int paperIndex = -1;
		for (int i=0; i<viewer.plotSettings.paperSizeNames.length; i++) {
			if (papersize.equals(viewer.plotSettings.paperSizeNames[i])) {
				paperIndex = i;
				break;
			}
		}
		
		float paperWidth;
		float paperHeight;
		// A paper name not in paperSizeNames falls back to 210 by 297, width by height in mm.
		if (paperIndex<0) {
			// Use A4/portrait settings
			paperWidth = 210;
			paperHeight = 297;
		} else {
			paperWidth = viewer.plotSettings.paperWidths[paperIndex];
			paperHeight = viewer.plotSettings.paperHeights[paperIndex];
		}
		
		// Swap dimensions if landscape mode
		if (landscape) {
			// The swap also applies to the fallback, so an unmatched landscape export becomes 297
			// by 210.
			float tmp = paperWidth;
			paperWidth = paperHeight;
			paperHeight = tmp;
		}
		
		// Create and execute asynchronous export task
		new ExportPdfTask(viewer, pdfFile, plotName, extents, paperWidth, paperHeight, style).execute();
	}
}
