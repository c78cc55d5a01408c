package com.brirotix.simonview;

import android.view.View;
import android.widget.ImageView;

import com.brirotix.ids.DrawableResources;
import com.brirotix.ids.ViewIds;

/**
 * Layer item in the layer list.
 */
class LayerItem implements View.OnClickListener {
	
	final SimonViewer viewer;

	/** Markup id, if isMarkup is true */
	int markupId;
	
	/** Name of layer */
	String layerName;
	
	/**
	 * Whether layer visibility is turned on or off.
	 * This value changes when clicked.
	 */
	boolean visible;
	
	/** If true, the item is a markup and markupId shall be used. Otherwise layerName is used */
	boolean isMarkup;
	
	/** Layer color, used as background */
	int color;
	
	/** Whether the layer is currently selected */
	boolean selected;
	
	/**
	 * Layer item constructor
	 */
	LayerItem(SimonViewer viewer, int markupId, String layerName, boolean visible, boolean isMarkup, int color, boolean selected) {
		this.viewer = viewer;
		this.markupId = markupId;
		this.layerName = layerName;
		this.visible = visible;
		this.isMarkup = isMarkup;
		this.color = color;
		this.selected = selected;
	}
	
	/**
	 * Handles a click on the layer item.
	 * If visible, the layer shall be hidden.
	 * If invisible, the layer shall be shown.
	 */
	@Override
	public void onClick(View v) {
		// Invert visibility
		visible = !visible;
		
		// Update the layer visibility in the drawing
		if (isMarkup) {
			// Visibility is already inverted, so true here means the layer was just turned on.
			if (visible) {
				viewer.simonView.activateMarkup(markupId, false);
			} else {
				viewer.simonView.hideMarkup(markupId);
			}
		} else {
			// Drawing layers are addressed by name and take the new state directly.
			viewer.simonView.setLayerVisible(layerName, visible);
		}
		
		// Use the new visibility state in the image drawable
		ImageView state = (ImageView) v.findViewById(ViewIds.layer_state);
		// v is the row view LayerAdapter bound this item to, which holds the layer_state image.
		state.setImageResource(visible ?
				DrawableResources.layer_on : DrawableResources.layer_off);
	}
	
	/**
	 * Return the layer name to display as item text.
	 */
	@Override
	public String toString() {
		// ArrayAdapter shows this as the row text, so decoding runs on every bind.
		return SimonViewer.decodeMultibyteEscapes(layerName);
	}
}
