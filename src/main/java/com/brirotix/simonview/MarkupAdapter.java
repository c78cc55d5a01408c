/*
 * Binds MarkupClickListener entries to list rows; after the base ArrayAdapter builds or recycles a
 * row, getView fills its swatch, name, type icon and note from the item's markup and entry, and
 * wires the item's click handlers.
 */
package com.brirotix.simonview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.ids.ViewIds;

/**
 * Adapter class that stores markup list items.
 */
class MarkupAdapter extends ArrayAdapter<MarkupClickListener> {
	public MarkupAdapter(Context context, int id, int idRow) {
		super(context, id, idRow);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MarkupClickListener item = getItem(position);
		View view = super.getView(position, convertView, parent);
		View colorView = view.findViewById(ViewIds.markup_color);
		colorView.setBackgroundColor(item.entry.getPalette().getColor());
		// The swatch gets its own color listener, so taps on it go there rather than to the row.
		colorView.setOnClickListener(item.colorClickListener);
		((TextView) view.findViewById(ViewIds.markup_name)).setText(item.markup.getName());
		((ImageView) view.findViewById(ViewIds.markup_type_image)).setImageResource(item.getTypeIcon());
		((TextView) view.findViewById(ViewIds.markup_description)).setText(item.entry.note);
		view.setOnClickListener(item);
		view.setOnLongClickListener(item);
		// Set on every call, since a recycled row keeps its last background.
		view.setBackgroundColor(item.entry.isSelected() ?
				Color.rgb(5,  171,  225) :
				Color.rgb(204,  204,  204));
		return view;
	}
}
