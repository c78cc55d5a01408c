/*
 * Draws an ellipse markup with one drag. onDown creates an EllipseShape on the active layer and
 * page with its origin at the touch, and onMove resizes it to the pointer and re-renders. onUp
 * resizes once more and adds the ellipse to the view only if isBuilt reports true. A touch that
 * yields no model point makes onDown return false, and each later move with no model point also
 * returns false.
 */
package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.EllipseShape;
import com.brirotix.markup.MarkupType;
import com.brirotix.simonview.viewer.SimonView;

public class EllipseTool extends MarkupTool {
    EllipseShape shape;
    
    public EllipseTool(SimonView view) {
        super(view);
        view.scheduleTimeout();
    }

    @Override
    public MarkupType getType() {
        return MarkupType.MARKUP_ELLIPSE;
    }

    @Override
    boolean onDown(MotionEvent ev) {
        view.cancelTimeout();
        shape = new EllipseShape(view.markupStyle);
        shape.parent = view.getActiveMarkupLayer();
        shape.pageHandle = view.getPageHandle();
        boolean recognized = false;
        Point3D coords = toModelPoint(ev);
        if (coords != null) {
            // Set origin
            shape.setOrigin(coords);
            recognized = true;
        }
        return recognized;
    }

    @Override
    boolean onMove(MotionEvent ev) {
        if (shape != null) {
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                shape.resizeTo(coords);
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
                shape.resizeTo(coords);
            }
            if (shape.isBuilt()) {
                view.addEntity(shape);
            }
            // The shape is discarded here whether or not it was added, and the timeout cancelled
            // at touch down is scheduled again.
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
