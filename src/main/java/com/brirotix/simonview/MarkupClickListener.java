/*
 * Besides the tap and long-press handlers, it supplies an icon for the entry's type, uses the
 * entry title as its list text, and owns an EntryClickListener that reads this object's markup and
 * entry at click time.
 */
package com.brirotix.simonview;

import android.view.View;

import com.brirotix.extlib.ExtRect;
import com.brirotix.markup.Curve;
import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;
import com.brirotix.ids.DrawableResources;

/**
 * Handles taps and long presses on one entry of one markup.
 */
class MarkupClickListener implements View.OnClickListener, View.OnLongClickListener {
		final SimonViewer viewer;
		Shape entry;
		MarkupFile markup;
		View.OnClickListener colorClickListener;
		
		MarkupClickListener(SimonViewer viewer, MarkupFile markup, Shape entry) {
			this.viewer = viewer;
			colorClickListener = new EntryClickListener(this);
			this.markup = markup;
			this.entry = entry;
		}
		
		/**
		 * Maps the entry's type code to a drawable id; any type code not listed returns 0.
		 */
		int getTypeIcon() {
			int result = 0;
			
			switch(entry.getType()) {
			
			case 1:
				result = DrawableResources.line;
				break;
				
			case 3:
				result = DrawableResources.circle;
				break;
				
			case 13:
				result = DrawableResources.ellipse;
				break;
				
			// Type 2 entries are cast to Curve. The locked flag is checked first, then the smooth
			// flag, then closed versus open, so a locked curve always gets the pen icon.
			case 2:
				if(((Curve)entry).isLocked()) result = DrawableResources.pen;
				else if(((Curve)entry).isSmooth()) result = DrawableResources.cloud;
				else result = (((Curve)entry).isClosed() ? DrawableResources.polygon : DrawableResources.polyline);
				break;
				
			case 6:
				result = DrawableResources.box;
				break;
				
			case 4:
				result = DrawableResources.text;
				break;
			}
			
			return result;
		}
		
		@Override
		public void onClick(View view) {
			// Selection takes three steps. An unselected entry becomes selected. A selected but
			// inactive entry is activated, and its properties are shown if the preference is on.
			// An active entry is deselected.
			if(entry.isSelected()) {
				if(entry.isActive()) {
					markup.setEntitySelected(entry, false);
				} else {
					entry.activate();
					if(viewer.getShowPropsPref()) {
						viewer.showMarkupProperties(entry, markup);
					}
				}
			} else {
				markup.setEntitySelected(entry, true);
			}
			
			viewer.simonView.setPageHandle(entry.pageHandle);
			
			// Zoom to extents of entry
			ExtRect bounds = entry.getBounds();
			
			if(bounds != null) {
				float w = bounds.width();
				float h = bounds.height();
				
				// Growing each side by the full width and height gives a region three times as
				// large with the same centre. For example, left 0 and right 10 become -10 and 20.
				bounds.left -= w;
				bounds.right += w;
				bounds.top -= h;
				bounds.bottom += h;
				
				viewer.simonView.panView(bounds.left, bounds.top, bounds.right, bounds.bottom);
			} else viewer.simonView.requestRender();
		}

		@Override
		public boolean onLongClick(View v) {
			viewer.showMarkupProperties(entry, markup);
			return true;
		}
		
		@Override
		public String toString() {
			return entry.title; 
		}
}
