/*
 * Builds an angle measurement from taps on the model while one-finger drags pan the view and
 * two-finger drags zoom it. onDown records where the touch began, and onMove turns a gesture that
 * travels or adds a finger into a pan or pinch and sets moved. onUp adds the tapped point only if
 * moved stayed false. Each point added, undone or redone is followed by recompute, reportAngle and
 * a render request, and a new tap clears the redo history.
 */
package com.brirotix.simonview.tool;

import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;

import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.Point3D;
import com.brirotix.extlib.Polyline3D;
import com.brirotix.markup.MarkupStyle;
import com.brirotix.markup.MarkupType;
import com.brirotix.markup.MeasureEntity;
import com.brirotix.markup.MeasureUnit;
import com.brirotix.simonview.viewer.SimonView;
import com.brirotix.simonview.viewer.SimonViewJni;

public class AngleTool extends MarkupTool {
    private static final String LOG_TAG = "MarkupAngleTool";
    
    boolean modified = false;
    /**
     * Cleared only by onDown, so once a gesture travels or pinches, its release adds no point.
     */
    boolean moved = false;
    final ExtPoint startPoint = new ExtPoint();
    final ExtPoint lastPoint = new ExtPoint();
    /**
     * Second pointer's last position during a pinch, or null when no pinch is running.
     */
    ExtPoint zoomPoint = null;
    Polyline3D history = new Polyline3D();
    MeasureEntity measure;
    
    public AngleTool(SimonView view) {
        super(view);
        MarkupStyle style = new MarkupStyle(0, 4, 0, 2, 0, 255);
        style.lineColor.setColor(Color.rgb(239, 182, 0));
        measure = new MeasureEntity(style, MeasureUnit.Angle);
        measure.calibration = view.getMeasureCalibration();
        measure.setCaptionVisible(true);
        view.initSnapping();
    }

    @Override
    public MarkupType getType() {
        return MarkupType.MARKUP_ANGLE;
    }
    
    @Override
    boolean onDown(MotionEvent ev) {
        Log.i(LOG_TAG, "onTouchDownEvent");
        moved = false;
        startPoint.set(ev.getX(), ev.getY());
        lastPoint.set(startPoint);
        zoomPoint = null;
        return true;
    }

    @Override
    boolean isSnapEnabled() {
        return true;
    }

    @Override
    boolean onMove(MotionEvent ev) {
        if (isMoved(ev) || moved || ev.getPointerCount() > 1) {
            moved = true;
            // The first two-pointer event only creates zoomPoint because no earlier spread exists.
            // After that, fingers 100 px apart that move to 120 px apart give a zoom factor of 1.2
            // about their midpoint. A spread change of 1 px or less is ignored.
            if (ev.getPointerCount() > 1) {
                if (zoomPoint == null) {
                    Log.i(LOG_TAG, "Start zooming view");
                    zoomPoint = new ExtPoint();
                } else {
                    // Zoom view
                    float oldLength = lastPoint.distanceTo(zoomPoint);
                    float newLength = ExtPoint.length(
                            ev.getX(1) - ev.getX(),
                            ev.getY(1) - ev.getY());
                    if (oldLength > 0 && newLength > 0 && Math.abs(oldLength - newLength) > 1) {
                        view.zoom(
                                newLength / oldLength,
                                (ev.getX(1) + ev.getX()) / 2,
                                (ev.getY(1) + ev.getY()) / 2);
                    }
                }
                zoomPoint.set(ev.getX(1), ev.getY(1));
            } else if (zoomPoint != null) {
                zoomPoint = null;
            } else {
                // View panning
                ExtPoint offset = new ExtPoint(
                        ev.getX() - lastPoint.x,
                        ev.getY() - lastPoint.y);
                view.pan(offset.x, offset.y);
            }
            lastPoint.set(ev.getX(), ev.getY());
        }
        return true;
    }

    @Override
    public boolean isCompleted() {
        return modified;
    }
    
    @Override
    boolean onUp(MotionEvent ev) {
        // Only a tap adds a point: moved stays false just while the pointer keeps within 10 px of
        // startPoint on both axes and no second finger appears.
        if (moved == false && measure != null) {
            Point3D coords = toModelPoint(ev);
            if (coords != null) {
                // A new point ends what redo could restore
                history.clear();
                // Extend or replace last point
                if (measure.getPointCount() < 3) {
                    // Example: taps one to three each call addPoint, and the fourth and later taps
                    // go to extendPath instead.
                    measure.addPoint(coords);
                } else {
                    measure.extendPath(coords);
                }
                measure.recompute();
                view.reportAngle(measure.value);
                view.requestRender();
            }
        }
        return true;
    }
    
    @Override
    public void reset() {
        // Tool model reset
        if (modified == false) {
            measure = null;
            view.uninitSnapping();
        }
    }
    
    /**
     * Example: from (100, 100), a move to (105, 112) counts as moved because dy is 12, while a
     * move to (108, 109) does not.
     */
    boolean isMoved(MotionEvent ev) {
        return Math.abs(ev.getX() - startPoint.x) > 10 || Math.abs(ev.getY() - startPoint.y) > 10;
    }
    
    @Override
    public void draw() {
        if (measure != null) {
            measure.draw(view);
        }
    }
    
    /**
     * Removes the last point and pushes it onto history for redo to restore. Always returns
     * false.
     */
    @Override
    public boolean undo() {
        if (measure != null) {
            // Undo the last added point
            Point3D coords = measure.removeLastPoint();
            if (coords != null) {
                SimonViewJni.clearSnap();
                history.add(coords);
                measure.recompute();
                view.reportAngle(measure.value);
                view.requestRender();
            }
        }
        return false;
    }
    
    /**
     * Restores points in reverse order of removal. Returns false.
     */
    @Override
    public boolean redo() {
        if (measure != null && history.size() > 0) {
            // Restore the last removed point
            Point3D coords = history.remove(history.size() - 1);
            measure.addPoint(coords);
            measure.recompute();
            view.reportAngle(measure.value);
            view.requestRender();
        }
        return false;
    }
}
