/*
 * Draws a rectangle markup with one drag. onDown creates a RectMarkup on the active layer and page
 * and anchors it at the touch point, and onMove moves the opposite corner and re-renders. onUp
 * sets the final corner and hands the shape to the view only if isClosed reports true. The
 * in-progress shape is dropped on release either way, and the view's timeout is cancelled on touch
 * down and scheduled again on construction and release.
 */
package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.MarkupType;
import com.brirotix.markup.RectMarkup;
import com.brirotix.simonview.viewer.SimonView;

public class BoxTool extends MarkupTool {
    RectMarkup shape;

    public BoxTool(SimonView view) {
        super(view);
        view.scheduleTimeout();
    }

    @Override
    public MarkupType getType() {
        return MarkupType.MARKUP_BOX;
    }

    @Override
    boolean onDown(MotionEvent ev) {
        view.cancelTimeout();
        shape = new RectMarkup(view.markupStyle);
        shape.parent = view.getActiveMarkupLayer();
        shape.pageHandle = view.getPageHandle();
        boolean recognized = false;
        // If the touch gives no model point, the anchor is left unset and onDown returns false,
        // though shape stays non-null until onUp.
        Point3D coords = toModelPoint(ev);
        if (coords != null) {
            shape.setAnchor(coords);
            recognized = true;
        }
        return recognized;
    }

    @Override
    boolean onMove(MotionEvent ev) {
        if (shape != null) {
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                shape.setCorner(coords);
                view.requestRender();
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    boolean onUp(MotionEvent ev) {
        if (shape != null) {
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                shape.setCorner(coords);
            }
            if (shape.isClosed()) {
                view.addEntity(shape);
            }
            shape = null;
            view.requestRender();
        }
        view.scheduleTimeout();
        return true;
    }

    @Override
    public void draw() {
        // Only a stroke still in progress needs drawing here, because completed shapes were
        // already handed to the view.
        if (shape != null) {
            shape.draw(view);
        }
    }
}
