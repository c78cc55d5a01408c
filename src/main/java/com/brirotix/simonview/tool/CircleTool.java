/*
 * Draws a circle markup with one drag. onDown creates a CircleMarkup on the active layer and page
 * and sets its reference at the touch point, and onMove drags the radius to the pointer and
 * re-renders. onUp applies the last position and adds the circle to the view only if isClosed
 * reports true. A null model point on release keeps the radius from the last move.
 */
package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.CircleMarkup;
import com.brirotix.markup.MarkupType;
import com.brirotix.simonview.viewer.SimonView;

public class CircleTool extends MarkupTool {
    CircleMarkup shape;
    
    public CircleTool(SimonView view) {
        super(view);
        view.scheduleTimeout();
    }

    @Override
    public MarkupType getType() {
        return MarkupType.MARKUP_CIRCLE;
    }
    
    @Override
    boolean onDown(MotionEvent ev) {
        view.cancelTimeout();
        shape = new CircleMarkup(view.markupStyle);
        shape.parent = view.getActiveMarkupLayer();
        shape.pageHandle = view.getPageHandle();
        boolean recognized = false;
        Point3D coords = toModelPoint(ev);
        if (coords != null) {
            shape.setReference(coords);
            recognized = true;
        }
        return recognized;
    }

    @Override
    boolean onMove(MotionEvent ev) {
        if (shape != null) {
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                shape.dragRadius(coords);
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
                shape.dragRadius(coords);
            }
            // Whether or not the circle is committed, shape is cleared below, so draw stops
            // showing it and the next onDown starts fresh. The timeout is rescheduled after every
            // release.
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
        // already added in onUp.
        if (shape != null) {
            shape.draw(view);
        }
    }
}
