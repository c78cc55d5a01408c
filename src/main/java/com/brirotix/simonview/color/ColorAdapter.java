/*
 * Supplies a fixed palette of color resources to a grid as square swatches. The array order is the
 * grid order, so a position picks both a swatch and its resource id. getItemId returns that
 * resource id, which SelectColor turns into a color value when a swatch is tapped. Swatches are
 * sized by screen density and reused when the grid passes one back.
 */
package com.brirotix.simonview.color;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.brirotix.ids.ColorResources;

public class ColorAdapter extends BaseAdapter {

	private Context context;
	/**
	 * These are resource ids, not color values; getColorAt resolves them against the current
	 * resources.
	 */
	private int[] colors = {
			ColorResources.CLR_BLACK,
			ColorResources.CLR_BROWN,
			ColorResources.CLR_OLIVE_GREEN,
			ColorResources.CLR_DARK_GREEN,
			ColorResources.CLR_DARK_TEAL,
			ColorResources.CLR_DARK_BLUE,
			ColorResources.CLR_INDIGO,
			ColorResources.CLR_GRAY_80,
			ColorResources.CLR_DARK_RED,
			ColorResources.CLR_ORANGE,
			ColorResources.CLR_DARK_YELLOW,
			ColorResources.CLR_GREEN,
			ColorResources.CLR_TEAL,
			ColorResources.CLR_BLUE,
			ColorResources.CLR_BLUEGRAY,
			ColorResources.CLR_GRAY50,
			ColorResources.CLR_RED, 
			ColorResources.CLR_LIGHTORANGE,
			ColorResources.CLR_LIME,
			ColorResources.CLR_SEA_GREEN,
			ColorResources.CLR_AQUA,
			ColorResources.CLR_LIGHT_BLUE,
			ColorResources.CLR_VIOLET,
			ColorResources.CLR_GRAY40,
			ColorResources.CLR_PINK,
			ColorResources.CLR_GOLD,
			ColorResources.CLR_YELLOW,
			ColorResources.CLR_BRIGHT_GREEN,
			ColorResources.CLR_TURQUOISE,
			ColorResources.CLR_SKY_BLUE ,
			ColorResources.CLR_PLUM,
			ColorResources.CLR_GRAY25,
			ColorResources.CLR_ROSE,
			ColorResources.CLR_TAN,
			ColorResources.CLR_LIGHT_YELLOW,
			ColorResources.CLR_LIGHT_GREEN,
			ColorResources.CLR_LIGHT_TURQUOISE,
			ColorResources.CLR_PALE_BLUE,
			ColorResources.CLR_LAVENDER,
			ColorResources.CLR_WHITE
	};
	
	public ColorAdapter(Context c){
		context = c;
	}

	@Override
	public int getCount() {
		return colors.length;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the resource id itself, so a click listener can find the color from the id
		// alone.
		return colors[position];
	}

	public int getColorAt(int position) {
		return context.getResources().getColor(colors[position]);
	}
	
	public static float dpToPixels(float dp, Context context) {
		// Scales by screen density over the baseline of 160 dpi: at 320 dpi, 80 dp gives 320 / 160
		// * 80 = 160 pixels.
		return ((float) context.getResources().getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT * dp;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int dim = (int) dpToPixels(80, context);

		ColorSwatch swatch;
		if (convertView == null) {
			swatch = new ColorSwatch(context);
			// Layout params are set only on new swatches; a reused swatch keeps the size it was
			// given.
			swatch.setLayoutParams(new AbsListView.LayoutParams(dim, dim));
		} else {
			swatch = (ColorSwatch) convertView;
		}

		// Set on every call because a reused swatch still shows the color of its previous
		// position.
		swatch.setBackgroundColor(getColorAt(position));
		return swatch;
	}
}
