/*
 * Dispatches toolbar button taps by view id. Save, undo, redo and zoom-extents go straight to the
 * drawing view. The layer, full-screen and search buttons toggle viewer panels. The color button
 * starts the color picker activity, and each drawing or measuring button selects its markup tool.
 */
package com.brirotix.simonview;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.brirotix.markup.MarkupType;
import com.brirotix.ids.ViewIds;
import com.brirotix.simonview.color.SelectColor;

class ToolbarClickListener implements View.OnClickListener {
		final SimonViewer viewer;

		ToolbarClickListener(SimonViewer viewer) {
			this.viewer = viewer;
		}

		@Override
		public void onClick(View view) {
			final int id = view.getId();
			
			if(id == ViewIds.button_save) {
				viewer.simonView.saveMarkups(true);
			} else if (id == ViewIds.button_layers) {
				viewer.toggleLayerList();
			} else if (id == ViewIds.button_color) {
				// The picker's result is delivered to the activity's onActivityResult together
				// with this request code.
				viewer.activity.startActivityForResult(new Intent(viewer.activity, SelectColor.class), 9996);
			} else if (id == ViewIds.button_pen) {
				// Tool buttons pass themselves as ImageButton so selectTool receives the pressed
				// button. Giving one of these ids to a view of another type throws
				// ClassCastException here.
				viewer.selectTool(MarkupType.MARKUP_SKETCH, (ImageButton)view);
			} else if (id == ViewIds.button_line) {
				viewer.selectTool(MarkupType.MARKUP_LINE, (ImageButton)view);
			} else if (id == ViewIds.button_polyline) {
				viewer.selectTool(MarkupType.MARKUP_POLYLINE, (ImageButton)view);
			} else if (id == ViewIds.button_polygon) {
				viewer.selectTool(MarkupType.MARKUP_POLYGON, (ImageButton)view);
			} else if (id == ViewIds.button_box) {
				viewer.selectTool(MarkupType.MARKUP_BOX, (ImageButton)view);
			} else if (id == ViewIds.button_circle) {
				viewer.selectTool(MarkupType.MARKUP_CIRCLE, (ImageButton)view);
			} else if (id == ViewIds.button_ellipse) {
				viewer.selectTool(MarkupType.MARKUP_ELLIPSE, (ImageButton)view);
			} else if (id == ViewIds.button_cloud) {
				viewer.selectTool(MarkupType.MARKUP_CLOUD, (ImageButton)view);
			} else if (id == ViewIds.button_text) {
				viewer.selectTool(MarkupType.MARKUP_TEXT, (ImageButton)view);
			} else if (id == ViewIds.button_delete) {
				viewer.selectTool(MarkupType.MARKUP_DELETE, (ImageButton)view);
			} else if (id == ViewIds.button_undo) {
				viewer.simonView.undo();
			} else if (id == ViewIds.button_redo) {
				viewer.simonView.redo();
			} else if (id == ViewIds.button_length) {
				viewer.selectTool(MarkupType.MARKUP_LENGTH, (ImageButton)view);
			} else if (id == ViewIds.button_area) {
				viewer.selectTool(MarkupType.MARKUP_AREA, (ImageButton)view);
			} else if (id == ViewIds.button_angle) {
				viewer.selectTool(MarkupType.MARKUP_ANGLE, (ImageButton)view);
			} else if (id == ViewIds.button_zoom_extents) {
				viewer.simonView.zoomExtents();
			}else if (id == ViewIds.button_full_screen) {
				viewer.toggleFullScreen((ImageButton)view);
			}else if (id == ViewIds.button_search_text) {
					// A view id not matched above is ignored.
					viewer.toggleSearchPanel((ImageButton)view);
			}
		}
	}
