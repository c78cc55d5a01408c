/*
 * Builds one polyline or polygon across many strokes. The Curve is created once in the
 * constructor, each touch down inserts a point, moves and release extend the path, and release
 * drops a trailing duplicate. Nothing reaches the view until reset, which adds the curve if it has
 * multiple points and then discards it.
 */
package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.Curve;
import com.brirotix.markup.MarkupType;
import com.brirotix.simonview.viewer.SimonView;

public class PolylineTool extends MarkupTool {
    Curve shape;
    
    public PolylineTool(SimonView view, boolean closed) {
        super(view);
        view.scheduleTimeout();
        shape = new Curve(view.markupStyle);
        shape.parent = view.getActiveMarkupLayer();
        shape.pageHandle = view.getPageHandle();
        // closed is fixed here and also decides getType: polygon when true, polyline when false.
        shape.setClosed(closed);
    }

    @Override
    public MarkupType getType() {
        return shape.isClosed() ? MarkupType.MARKUP_POLYGON : MarkupType.MARKUP_POLYLINE;
    }
    
    @Override
    boolean onDown(MotionEvent ev) {
        view.cancelTimeout();
        boolean recognized = false;
        Point3D coords = toModelPoint(ev);
        if (coords != null) {
            shape.insertPoint(coords);
            recognized = true;
        }
        return recognized;
    }

    @Override
    boolean onMove(MotionEvent ev) {
        if (shape != null) {
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                shape.extendPath(coords);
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
                shape.extendPath(coords);
            }
            // Release neither commits nor clears the shape, so the next stroke keeps adding to the
            // same curve.
            shape.removeLastDuplicate();
            view.requestRender();
        }
        view.scheduleTimeout();
        return true;
    }
    
    @Override
    public void draw() {
        if (shape != null) {
            shape.draw(view);
        }
    }
    
    @Override
    public void reset() {
        if (shape != null) {
            if (shape.hasMultiplePoints()) {
                view.addEntity(shape);
            }
            shape = null;
        }
    }
}
