/*
 * Holds the plot settings as an ordered list of maps, each with a "title" and a "value" string,
 * read and written by row index. The constructor adds five rows in a fixed order (plot style,
 * layout, paper size, plot area, orientation), and PlotOptionsListener's option ids 0 to 4 rely on
 * that order. The paper name, width and height arrays are parallel, so index i in each describes
 * the same sheet.
 */
package com.brirotix.simonview;

import android.content.Context;

import com.brirotix.ids.StringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class PlotSettingsList extends ArrayList<Map<String, String>> {

	final SimonViewer viewer;
	
	String getTitle(int idx) {
		return get(idx).get("title");
	}
	
	String setValue(int idx, String newVal) {
		// Returns the value that was replaced, as HashMap.put does.
		return get(idx).put("value", newVal);
	}
	
	String getValue(int idx) {
		return get(idx).get("value");
	}
	
	/**
	 * The inch sizes are converted at 25.4 mm per inch in the arrays below, so ARCH E1 at 30 by 42
	 * inches becomes 762 by 1066.8.
	 */
	final String[] paperSizeNames = new String[] {	"ISO A0 (841.00 x 1189.00 MM)", "ISO A1 (594.00 x 841.00 MM)",
			"ISO A2 (420.00 x 594.00 MM)", "ISO A3 (297.00 x 420.00 MM)", "ISO A4 (210.00 x 297.00 MM)",
			"ARCH E1 (30.00 x 42.00 Inches)", "ARCH E (36.00 x 48.00 Inches)", "ARCH D (24.00 x 36.00 Inches)",
			"ARCH C (18.00 x 24.00 Inches)", "ANSI E (34.00 x 44.00 Inches)", "ANSI D (22.00 x 34.00 Inches)",
			"ANSI C (17.00 x 22.00 Inches)", "ANSI B (11.00 x 17.00 Inches)", "ANSI A (8.50 x 11.00 Inches)"};
	
	// Paper widths, in mm
	final float[] paperWidths = new float[] {
			841F, 594F, 420F, 297F, 210F,
			762F, 914.4F, 609.6F, 457.2F,
			863.6F, 558.8F, 431.8F, 279.4F, 215.9F };
	
	// Paper heights, in mm
	final float[] paperHeights = new float[] {
			1189F, 841F, 594F, 420F, 297F,
			1066.8F, 1219.2F, 914.4F, 609.6F,
			1117.6F, 863.6F, 558.8F, 431.8F, 279.4F };
	
	PlotSettingsList(SimonViewer viewer, Context context) {
		super();
		this.viewer = viewer;

		addSetting(context, StringIds.setting_plot_style, context.getString(StringIds.plot_style_none));
		// The layout default is read from the view, so viewer.simonView must already exist when
		// this list is built.
		addSetting(context, StringIds.setting_layout, viewer.simonView.getActiveLayout());
		// Index 4 is the ISO A4 entry.
		addSetting(context, StringIds.setting_paper_size, paperSizeNames[4]);
		addSetting(context, StringIds.setting_plot_area, context.getString(StringIds.plot_area_extents));
		addSetting(context, StringIds.setting_orientation, context.getString(StringIds.orientation_landscape));
	}
	
	/**
	 * Adds a setting with the designated string id as title and the given default value
	 * 
	 * @param title			The title
	 * @param defValue		The default value
	 */
	 void addSetting(Context context, int title, String defValue) {
		 Map<String, String> entry = new HashMap<String, String>();
		 entry.put("title", context.getString(title));
		 entry.put("value", defValue);
		 add(entry);
	}
}
