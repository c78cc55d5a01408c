package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.markup.MarkupType;
import com.brirotix.markup.Shape;
import com.brirotix.simonview.viewer.SimonView;

/**
 * Drag-to-erase tool: a rectangle is dragged in model coordinates and drawn dashed, and on release
 * the shapes that intersect it are erased.
 */
public class EraseTool extends MarkupTool {
    final ExtRect rect = new ExtRect();
    boolean modified = false;

    public EraseTool(SimonView view) {
        super(view);
        // An existing selection is deleted as soon as the tool is created, and isCompleted reports
        // whether that changed anything.
        modified = view.deleteSelectedEntities();
    }

    @Override
    public MarkupType getType() {
        return MarkupType.MARKUP_DELETE;
    }
    
    @Override
    boolean onDown(MotionEvent ev) {
        Point3D coords = toModelPoint(ev);
        boolean recognized = false;
        if (coords != null) {
            // Start of a new selection area
            rect.setTopLeft(coords.getX(), coords.getY());
            // Both corners start at the touch point, so a tap with no drag leaves a point-sized
            // rect that onUp and draw both skip.
            rect.setBottomRight(coords.getX(), coords.getY());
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
        boolean recognized = true;
        if (ev.getPointerCount() > 1) {
            // Some multiple finger gesture -- disengage
            view.clearTool();
        } else {
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                rect.setBottomRight(coords.getX(), coords.getY());
                view.requestRender();
            } else {
                recognized = false;
            }
        }
        return recognized;
    }

    @Override
    public boolean isCompleted() {
        return modified;
    }
    
    @Override
    boolean onUp(MotionEvent ev) {
        Point3D coords = toModelPoint(ev);
        if (coords != null) {
            // If the release point cannot be mapped, the corner from the last move is kept.
            rect.setBottomRight(coords.getX(), coords.getY());
        }
        if (rect.isPoint() == false) {
            // Erase what the area crosses
            view.eraseInRect(rect);
        }
        view.clearTool(); // End selection mode
        return true;
    }
    
    @Override
    public void draw() {
        if (rect.isPoint() == false) {
            Shape.drawDashedRect(view, rect);
        }
    }
}
