/*
 * Represents a straight segment as a two-entry Polyline3D whose entries are its start and end
 * points. Drawing, export to a ShapeSink, binary reading and writing, moving, scaling, hit testing
 * and bounds all work from those two stored points. Setters and transforms change the points and
 * then invalidate the polyline's buffer, and the hit and rectangle tests use only x and y.
 */
package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.GeometryUtils;
import com.brirotix.extlib.Point3D;
import com.brirotix.extlib.Polyline3D;
import com.brirotix.renderer.RenderView;

import java.io.IOException;

public class LineEntity extends Shape {

	/**
	 * Entry 0 is the start and entry 1 the end; the setters copy into these point objects rather
	 * than replacing them.
	 */
	final Polyline3D handles = new Polyline3D(2);

	public LineEntity() {
		super();
	}

	public LineEntity(MarkupStyle ms) {
		super(ms);
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	void setVertex(int pos, Point3D pt) {
		// Vertex index 0 moves the start and 1 the end; any other index is ignored.
		if (pos == 0)
			setStart(pt);
		else if (pos == 1)
			setEnd(pt);
	}

	@Override
	public void draw(RenderView v) {
		// A line whose two ends coincide is not drawn.
		if (this.hasLength())
			drawPolyline(v, handles, 0, getStrokeColor(v.isBlackBackground()), getOutlineWidth(), false);
	}

	@Override
	public void dispatch(ShapeSink sink) {
		sink.setColor(getStrokeColor(false));
		sink.setStrokeWidth(getOutlineWidth());
		final Point3D s = handles.get(0);
		final Point3D e = handles.get(1);
		sink.addLine(s.getX(), s.getY(), s.getZ(), e.getX(), e.getY(), e.getZ());
	}

	@Override
	void readFrom(BinaryReader br) throws IOException {
		super.readFrom(br);
		setStart(br.readPoint3D());
		setEnd(br.readPoint3D());
		// This padding lines up with the zero int that writeTo appends after the end point.
		skipPadding(br);
	}

	@Override
	void writeTo(BinaryWriter bw) throws IOException {
		super.writeTo(bw);
		bw.writePoint3D(handles.get(0));
		bw.writePoint3D(handles.get(1));
		bw.writeInt(0);
	}

	@Override
	public void moveTo(Point3D delta) {
		handles.get(0).addInPlace(delta);
		handles.get(1).addInPlace(delta);
		handles.invalidateBuffer();
	}

	@Override
	public void scaleAt(Point3D origin, float value) {
		// Unlike moveTo, which changes the points in place, this replaces each point with its
		// interpolated result.
		handles.set(0, handles.get(0).interpolate(origin, value));
		handles.set(1, handles.get(1).interpolate(origin, value));
		handles.invalidateBuffer();
	}

	@Override
	boolean hitsPoint(ExtPoint p, float tolerance) {
		return GeometryUtils.distanceToSegment(p, getStartPoint(), getEndPoint()) < tolerance;
	}

	@Override
	boolean intersects(ExtRect rect) {
		// An endpoint inside the rectangle is enough; otherwise the segment must cross the
		// rectangle.
		final ExtPoint p0 = getStartPoint();
		if (rect.containsPoint(p0))
			return true;
		final ExtPoint p1 = getEndPoint();
		if (rect.containsPoint(p1))
			return true;
		return rect.crossesSegment(p0, p1);
	}

	public void setStart(Point3D p) {
		if (p != null) {
			handles.get(0).copyFrom(p);
			handles.invalidateBuffer();
		}
	}

	public boolean hasLength() {
		return !handles.get(0).isSameAs(handles.get(1));
	}

	public void setEnd(Point3D p) {
		if (p != null) {
			handles.get(1).copyFrom(p);
			handles.invalidateBuffer();
		}
	}

	@Override
	Point3D[] getPoints() {
		// Returns the stored point objects, not copies.
		return new Point3D[] { handles.get(0), handles.get(1) };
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
		final Point3D s = handles.get(0);
		final Point3D e = handles.get(1);
		// Taking min and max per axis orders the corners, so start (5, 1) and end (2, 4) give the
		// rectangle from (2, 1) to (5, 4).
		return new ExtRect(Math.min(s.getX(), e.getX()), Math.min(s.getY(), e.getY()), Math.max(s.getX(), e.getX()), Math.max(s.getY(), e.getY()));
	}

	ExtPoint getStartPoint() {
		final Point3D s = handles.get(0);
		return new ExtPoint(s.getX(), s.getY());
	}

	ExtPoint getEndPoint() {
		final Point3D e = handles.get(1);
		return new ExtPoint(e.getX(), e.getY());
	}

}
