/*
 * Records a freehand stroke as a locked Curve. onDown creates the curve on the active layer and
 * inserts the touch point, and onMove inserts every batched historical sample and then the current
 * one. onUp inserts the final point and adds the curve to the view only when smooth returns true.
 * The shape is discarded after each release, so each stroke becomes its own entity.
 */
package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.Curve;
import com.brirotix.markup.MarkupType;
import com.brirotix.simonview.viewer.SimonView;

public class SketchTool extends MarkupTool {
    Curve shape;
    
    public SketchTool(SimonView view) {
        super(view);
        view.scheduleTimeout();
    }

    @Override
    public MarkupType getType() {
        return MarkupType.MARKUP_SKETCH;
    }
    
    @Override
    boolean onDown(MotionEvent ev) {
        view.cancelTimeout();
        shape = new Curve(view.markupStyle);
        shape.setLocked(true);
        shape.parent = view.getActiveMarkupLayer();
        shape.pageHandle = view.getPageHandle();
        Point3D coords = toModelPoint(ev);
        if (coords != null) {
            shape.insertPoint(coords);
        }
        // Returns true even if no model point was found, and the curve then starts with the first
        // later point that maps.
        return true;
    }

    @Override
    boolean isSnapEnabled() {
        return false;
    }

    @Override
    boolean onMove(MotionEvent ev) {
        if (shape != null) {

            // Add the batched historical points of this move first
            for (int i=0; i<ev.getHistorySize(); i++) {
                // Samples are visited oldest first, as getHistoricalX indexes them, and any that
                // map to null are skipped without ending the stroke.
                Point3D coords = view.toVertex(ev.getHistoricalX(i), ev.getHistoricalY(i));
                if (coords != null) {
                    shape.insertPoint(coords);
                }
            }
            
            // Insert live point
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                shape.insertPoint(coords);
            }
            view.requestRender();
            return true;
        }
        return false;
    }

    @Override
    boolean onUp(MotionEvent ev) {
        if (shape != null) {
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                shape.insertPoint(coords);
            }
            if (shape.smooth()) {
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
        // Only a stroke still in progress needs drawing here.
        if (shape != null) {
            shape.draw(view);
        }
    }
}
