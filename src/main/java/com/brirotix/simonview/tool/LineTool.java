/*
 * Draws a straight line markup with one drag. onDown creates a LineEntity on the active layer and
 * page with its start and end both at the touch, and onMove moves the end and re-renders. onUp
 * sets the final end and adds the line to the view only if hasLength reports true. The view's
 * timeout is cancelled while a finger is down and scheduled again on construction and release.
 */
package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.LineEntity;
import com.brirotix.markup.MarkupType;
import com.brirotix.simonview.viewer.SimonView;

public class LineTool extends MarkupTool {
    LineEntity shape;
    
    public LineTool(SimonView view) {
        super(view);
        view.scheduleTimeout();
    }

    @Override
    public MarkupType getType() {
        return MarkupType.MARKUP_LINE;
    }
    
    @Override
    boolean onDown(MotionEvent ev) {
        view.cancelTimeout();
        shape = new LineEntity(view.markupStyle);
        shape.parent = view.getActiveMarkupLayer();
        shape.pageHandle = view.getPageHandle();
        boolean recognized = false;
        Point3D coords = toModelPoint(ev);
        if (coords != null) {
            shape.setStart(coords);
            // Setting the end to the start leaves both equal until a move arrives, so a bare tap
            // reaches onUp with no span.
            shape.setEnd(coords);
            recognized = true;
        }
        return recognized;
    }

    @Override
    boolean onMove(MotionEvent ev) {
        if (shape != null) {
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                shape.setEnd(coords);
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
                shape.setEnd(coords);
            }
            if (shape.hasLength()) {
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
