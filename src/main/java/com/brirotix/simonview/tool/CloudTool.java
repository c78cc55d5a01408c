/*
 * Draws a closed, smoothed freehand outline in one stroke. onDown creates a smooth Curve on the
 * active layer with the first point, and onMove extends its path until the curve reports closed.
 * onUp drops a trailing duplicate point, forces the curve closed and adds it to the view only when
 * hasMultiplePoints is true.
 */
package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.Curve;
import com.brirotix.markup.MarkupType;
import com.brirotix.simonview.viewer.SimonView;

public class CloudTool extends MarkupTool {
    Curve shape;
    
    public CloudTool(SimonView view) {
        super(view);
        view.scheduleTimeout();
    }

    @Override
    public MarkupType getType() {
        return MarkupType.MARKUP_CLOUD;
    }
    
    @Override
    boolean onDown(MotionEvent ev) {
        view.cancelTimeout();
        shape = new Curve(view.markupStyle);
        shape.parent = view.getActiveMarkupLayer();
        shape.pageHandle = view.getPageHandle();
        shape.setSmooth(true);
        // The close distance is given as 50 and converted by unscale.
        shape.closeDistance = view.unscale(50);
        boolean recognized = false;
        Point3D coords = toModelPoint(ev);
        if (coords != null) {
            // Both insertPoint and addPoint receive the first point before any move arrives.
            shape.insertPoint(coords);
            shape.addPoint(coords);
            recognized = true;
        }
        return recognized;
    }

    @Override
    boolean isSnapEnabled() {
        return false;
    }

    @Override
    boolean onMove(MotionEvent ev) {
        if (shape != null) {
            // Once the curve reports closed, further moves are accepted but ignored until release.
            if (shape.isClosed()) {
                return true;
            }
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
            shape.removeLastDuplicate();
            shape.setClosed(true); // Closing when it goes up!
            if (shape.hasMultiplePoints()) {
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
