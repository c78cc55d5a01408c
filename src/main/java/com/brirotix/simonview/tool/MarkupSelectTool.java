/*
 * Lets the user drag a rectangle in model space and selects the markup inside it. A press places
 * both corners at the touch point. Each move drags the second corner and redraws. Lifting the
 * finger makes the final selection. Either a second finger or the release ends the tool through
 * clearTool.
 */
package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.markup.MarkupType;
import com.brirotix.markup.Shape;
import com.brirotix.simonview.viewer.SimonView;

public class MarkupSelectTool extends MarkupTool {
	
	final ExtRect selectionRect = new ExtRect();
	
	public MarkupSelectTool(SimonView simonView) {
		super(simonView);
	}
	
	@Override
	public MarkupType getType() { return MarkupType.MARKUP_SELECT; }

	@Override
	boolean onDown(MotionEvent e) {
		boolean handled = false;
		Point3D pt = toModelPoint(e);
		if (pt != null) {
			// Both corners start at the press, so a tap with no movement leaves a point rectangle.
			// That rectangle is neither drawn nor used to select.
			selectionRect.setTopLeft(pt.getX(), pt.getY());
			selectionRect.setBottomRight(pt.getX(), pt.getY());
			handled = true;
		}
		return handled;
	}

	@Override
	boolean isSnapEnabled() {
		// Turning snapping off makes the rectangle corner follow the raw touch position.
		return false;
	}

	@Override
	boolean onMove(MotionEvent e) {
		boolean handled = false;
		if (e.getPointerCount() > 1) {
			view.clearTool();
			handled = true;
		} else {
			Point3D pt = toModelPoint(e);
			if (pt != null) {
				selectionRect.setBottomRight(pt.getX(), pt.getY());
				view.requestRender();
				handled = true;
			}
		}
		return handled;
	}
	
	@Override
	boolean onUp(MotionEvent e) {
		Point3D pt = toModelPoint(e);
		if (pt != null) {
			selectionRect.setBottomRight(pt.getX(), pt.getY());
		}
		if (selectionRect.isPoint() == false) {
			view.selectMarkupInRect(selectionRect);
		}
		// The tool always ends here, whether or not it selected.
		view.clearTool();
		return true;
	}
	
	@Override
	public void draw() {
		
		// If this is not simply a click
		if (selectionRect.isPoint() == false) {
			Shape.drawDashedRect(view, selectionRect);		
		}
	}


}
