/*
 * Extends RectF with corner getters that return new ExtPoint copies, an edge-inclusive point test
 * and a segment-crossing test that checks each of the four edges with
 * GeometryUtils.segmentIntersection. The edges are serialized by hand in the order left, top,
 * right, bottom, and readObject must read them back in that same order.
 */
package com.brirotix.extlib;

import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ExtRect extends RectF implements Serializable {
	public ExtRect () {
		super();
	}
	public ExtRect (float left, float top, float right, float bottom) {
		super (left, top, right, bottom);
	}
    public void setTopLeft(float x, float y) {
        left = x;
        top = y;
    }
    public boolean isPoint() {
        return (left == right && top == bottom);
    }
    /**
     * Edges count as inside: (10, 5) lies in (0, 0, 10, 10). Assumes left <= right and top <=
     * bottom; otherwise nothing is contained.
     */
    public boolean containsPoint(ExtPoint point) {
        return (point.x >= left && point.x <= right && point.y >= top && 
            point.y <= bottom);
    }
    /**
     * True only when some edge reports GM_SKEW_CROSS, so a segment lying wholly inside the
     * rectangle gives false; pair it with containsPoint for that case.
     */
    public boolean crossesSegment(ExtPoint p1, ExtPoint p2) {
            // consider to use cohen-sutherland algorithm... 
		return  GeometryUtils.segmentIntersection(getTopLeft(), getTopRight(), p1, p2, null) == SegmentIntersection.GM_SKEW_CROSS || 
			GeometryUtils.segmentIntersection(getTopRight(), getBottomRight(), p1, p2, null) == SegmentIntersection.GM_SKEW_CROSS || 
			GeometryUtils.segmentIntersection(getBottomRight(), getBottomLeft(), p1, p2, null) == SegmentIntersection.GM_SKEW_CROSS ||
			GeometryUtils.segmentIntersection(getBottomLeft(), getTopLeft(), p1, p2, null) == SegmentIntersection.GM_SKEW_CROSS;
    }	
	/**
	 * New object per call; changing it leaves the rectangle unchanged.
	 */
	public ExtPoint getTopLeft() {
		return new ExtPoint (left, top);
	}
    public void setBottomRight(float x, float y) {
        right = x;
        bottom = y;
    }
	public ExtPoint getBottomRight() {
		return new ExtPoint (right, bottom);
	}
	public ExtPoint getBottomLeft() {
		return new ExtPoint (left, bottom);
	}
	public ExtPoint getTopRight() {
		return new ExtPoint (right, top);
	}
	// The edges live in RectF, which is not serializable, so they are written here.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeFloat(left);
		out.writeFloat(top);
		out.writeFloat(right);
		out.writeFloat(bottom);
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		left = in.readFloat();
		top = in.readFloat();
		right = in.readFloat();
		bottom = in.readFloat();
	}
}
