/*
 * Base for the tools that turn touch gestures on a SimonView into markup. create maps a markup
 * type to its tool. onTouchEvent routes down, move and up actions to the subclass handlers. Those
 * handlers get model coordinates from toModelPoint, which snaps them when the tool enables
 * snapping. By default undo, redo and isCompleted all return false.
 */
package com.brirotix.simonview.tool;

import android.util.Log;
import android.view.MotionEvent;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.MarkupType;
import com.brirotix.simonview.viewer.SimonView;

public abstract class MarkupTool {

	SimonView view;
	
	MarkupTool(SimonView simonView) {
		view = simonView;
	}
	
	public static MarkupTool create(MarkupType type, SimonView view) {
		// Polyline and polygon share one tool, as do length and area measurement, and a boolean
		// flag tells them apart; any type this switch does not list gives null.
		switch (type) {
		case MARKUP_LINE:
			return new LineTool(view);
		case MARKUP_POLYLINE:
			return new PolylineTool(view, false);
		case MARKUP_POLYGON:
			return new PolylineTool(view, true);
		case MARKUP_SKETCH:
			return new SketchTool(view);
		case MARKUP_CLOUD:
			return new CloudTool(view);
		case MARKUP_BOX:
			return new BoxTool(view);
		case MARKUP_CIRCLE:
			return new CircleTool(view);
		case MARKUP_ELLIPSE:
			return new EllipseTool(view);
		case MARKUP_TEXT:
			return new TextTool(view);
		case MARKUP_ANGLE:
			return new AngleTool(view);
		case MARKUP_SELECT:
			return new MarkupSelectTool(view);
		case MARKUP_LENGTH:
			return new MeasureTool(view, false);
		case MARKUP_AREA:
			return new MeasureTool(view, true);
		case MARKUP_DELETE:
			return new EraseTool(view);
		}
		return null;
	}
	
	public abstract MarkupType getType();
	
	abstract boolean onDown(MotionEvent e);
	
	boolean isSnapEnabled() {
		return false;
	}
	
	abstract boolean onMove(MotionEvent e);
	
	abstract boolean onUp(MotionEvent e);
	
	/**
	 * Clear the tool state.
	 */
	public void reset() {
	}
	
	public boolean undo() {
		return false;
	}
	
	public boolean redo() {
		return false;
	}
	
	Point3D toModelPoint(MotionEvent e) {
		Point3D pt = view.toVertex(e.getX(), e.getY());
		if (pt != null) {
			// Snapping is off in the base class, so a subclass must override isSnapEnabled to get
			// snapped points.
			if (isSnapEnabled()) {
				view.snapPoint(pt);
			}
		} else {
			// Returns null in this case, so callers must check before using the point.
			Log.e("MarkupTool", "Failed to convert coordinates from screen to model!");
		}
		return pt;
	}
	
	/**
	 * Draws what the tool has in progress over the view.
	 */
	public abstract void draw();

	/**
	 * @return true if event was handled and markup tool action started.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return onDown(e);
		case MotionEvent.ACTION_MOVE:
			return onMove(e);
		case MotionEvent.ACTION_UP:
			return onUp(e);
		default:
			// Any other action, such as a second pointer going down or a cancel, is reported as
			// not handled.
			return false;
		}
	}
	
	public boolean isCompleted() {
		return false;
	}
}
