/*
 * Binds LayerItem entries to list rows: the base ArrayAdapter builds or recycles each row and sets
 * its text from the item's toString, then getView adds the layer color swatch, visibility icon,
 * selection background and click handling.
 */
package com.brirotix.simonview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brirotix.ids.DrawableResources;
import com.brirotix.ids.ViewIds;

/**
 * Adapter class that stores layer list items.
 */
class LayerAdapter extends ArrayAdapter<LayerItem> {
	
	public LayerAdapter(Context context, int id, int idRow, LayerItem[] items) {
		super(context, id, idRow, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayerItem item = getItem(position);
		View view = super.getView(position, convertView, parent);
		view.findViewById(ViewIds.layer_color).setBackgroundColor(item.color);
		ImageView layer_state = (ImageView) view.findViewById(ViewIds.layer_state);
		layer_state.setImageResource(item.visible
				? DrawableResources.layer_on : DrawableResources.layer_off);
		view.setOnClickListener(item);
		// Both branches set a color because a recycled row keeps the last item's background.
		view.setBackgroundColor(item.selected ?
				Color.rgb(5,  171,  225) :
				Color.rgb(204,  204,  204));
		return view;
	}
}
