/*
 * Models an angle markup as an open three-point polyline held in handles. setVertex, readFrom,
 * moveTo and scaleAt each change the points and then call invalidateBuffer. draw renders the
 * polyline only while isValid holds. The record is written as the superclass data, then the three
 * points, then a zero int that readFrom later passes over with skipPadding.
 */
package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.extlib.Polyline3D;
import com.brirotix.renderer.RenderView;

import java.io.IOException;

public class AngleMarkup extends Shape {
	/**
	 * Always holds exactly three points, so setVertex ignores any index outside 0..2 rather than
	 * growing the list.
	 */
	final Polyline3D handles = new Polyline3D(3);
	@Override
	public int getType() { return 5; }

	@Override
	void setVertex(int index, Point3D point) {
		if(index < 0 || index > 2) return;
		handles.get(index).copyFrom(point);
		handles.invalidateBuffer();
	}

	@Override
	public void draw(RenderView view) {
		// isValid only checks that neighbouring handles differ, so handles 0 and 2 may coincide
		// and the shape still draws.
		if(!isValid()) return;
		drawPolyline(view, handles, 0, getStrokeColor(view.isBlackBackground()), getOutlineWidth(), false);
	}

	@Override
	public void dispatch(ShapeSink sink) {

	}

	@Override
	void readFrom(BinaryReader stream) throws IOException {
		super.readFrom(stream);
		for(int i = 0; i < 3; i++) {
			handles.set(i, stream.readPoint3D());
		}
		handles.invalidateBuffer();
		skipPadding(stream);
	}
	
	@Override
	void writeTo(BinaryWriter writer) throws IOException {
		super.writeTo(writer);
		for(int i = 0; i < 3; i++) {
			writer.writePoint3D(handles.get(i));
		}
		// This zero int is the padding that skipPadding consumes in readFrom, which keeps the
		// write and read layouts in step.
		writer.writeInt(0);
	}

	@Override
	public void moveTo(Point3D offset) {
		handles.get(0).addInPlace(offset);
		handles.get(1).addInPlace(offset);
		handles.get(2).addInPlace(offset);
		handles.invalidateBuffer();
	}
	
	@Override
	public void scaleAt(Point3D origin, float factor) {
		for(int i = 0; i < 3; i++) {
			handles.set(i, handles.get(i).interpolate(origin, factor));    			
		}	
		handles.invalidateBuffer();
	}

	@Override
	boolean hitsPoint(ExtPoint point, float hitTolerance) {
		return handles.isNearEdge(point, hitTolerance, false);
	}

	@Override
	boolean intersects(ExtRect box) {
		// Unlike CircleMarkup and RectMarkup, a box must contain the whole bounding rectangle
		// here; a single point inside it is not enough.
		ExtRect bounds = getBounds();
        // A null bounds value, which getBounds returns when handles reports no bounds, counts as
        // no intersection.
        return bounds != null && box.contains(bounds);
	}
	
	public boolean isValid() {
		return !handles.get(0).isSameAs(handles.get(1)) && !handles.get(1).isSameAs(handles.get(2));
	}

	@Override
	Point3D[] getPoints() {
		return new Point3D[] { handles.get(0), handles.get(1), handles.get(2) };
	}

	@Override
	float getLength() {
		return handles.pathLength();
	}

	@Override
	float getArea() {
		return 0;
	}

	@Override
	public ExtRect getBounds() {
		Point3D ra = new Point3D();
		Point3D rb = new Point3D();
		// The two temporary points receive the min and max corners from handles; only their x and
		// y go into the rectangle.
		return handles.getBounds(ra, rb) ? new ExtRect(ra.getX(), ra.getY(), rb.getX(), rb.getY()) : null;
	}
}
