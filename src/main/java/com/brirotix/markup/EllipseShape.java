/*
 * Models an ellipse markup as a center plus two radius vectors, and keeps a cached polygon outline
 * that drawing, hit testing, bounds, length and area all read. Loading, moving, scaling, vertex
 * edits and resizing each end by calling rebuildOutline so the cache matches the fields. For
 * interactive creation, setOrigin must be called before resizeTo, which fits the ellipse to the
 * box between the origin and the dragged point. dispatch sends the sink a center, the longer
 * radius vector and an axis ratio rather than the outline.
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

public class EllipseShape extends Shape {
	/**
	 * The rim is sampled every PI/NUM_SEGMENTS radians, so 2*NUM_SEGMENTS points go once round;
	 * the outline also holds the center and a closing repeat, 40+2=42 points.
	 */
	private transient final static int NUM_SEGMENTS = 20;

	Point3D center;
	Point3D radiusX;
	Point3D radiusY;

	// OK to lose after loading
	transient final Polyline3D outline = new Polyline3D(2*NUM_SEGMENTS+2);
	private Point3D origin; // used when resizing
	/**
	 * Set by the first rebuildOutline that finds a nonzero radius; draw does nothing until then.
	 */
	boolean built=false;

	public EllipseShape() {
	}

	public EllipseShape(MarkupStyle style) {
		super(style);
	}

	@Override
	public int getType() {
		return 13;
	}

	@Override
	void setVertex(int i, Point3D v) {
		// Even vertex indices are the x endpoints from getPoints and odd ones the y endpoints, so
		// only the matching radius changes; with the center at x=3, moving vertex 0 or 2 to x=7 or
		// x=-1 both give radiusX (4,0,0).
		if (i%2==0) radiusX.set(Math.abs(v.getX()-center.getX()),0,0);
		else radiusY.set(0,Math.abs(v.getY()-center.getY()),0);
		rebuildOutline();
	}

	@Override
	public void draw(RenderView v) {
		if (!isBuilt()) return;
		
		// The outline starts at the center, so a fan over it fills the ellipse from the center
		// out.
		if (fillMode.isFilled()) this.drawFan(v, outline, this.getFillColor());
		this.drawPolyline(v, outline, 1, this.getStrokeColor(v.isBlackBackground()), this.getOutlineWidth(), true);
	}

	@Override
	public void dispatch(ShapeSink sink) {
		sink.setColor(getStrokeColor(false));
		sink.setStrokeWidth(getOutlineWidth());

		float radiusX = this.radiusX.planarLength();
		float radiusY = this.radiusY.planarLength();
		float ratio;
		Point3D axis;
		// The longer radius becomes the axis and the ratio stays at or below 1: radii 4 and 2 give
		// axis radiusX and ratio 0.5; equal radii pick radiusY with ratio 1.
		if (radiusX>radiusY) {
			ratio = radiusY/radiusX;
			axis=this.radiusX;
		}
		else {
			ratio = radiusX/radiusY;
			axis=this.radiusY;
		}
		sink.addEllipse(center.getX(), center.getY(), center.getZ(), axis.getX(), axis.getY(), axis.getZ(), ratio);
	}

	@Override
	void readFrom(BinaryReader in) throws IOException {
		super.readFrom(in);
		center = in.readPoint3D();
		radiusX = in.readPoint3D();
		radiusY = in.readPoint3D();

		rebuildOutline();
		skipPadding(in);
	}

	@Override
	void writeTo(BinaryWriter out) throws IOException {
		super.writeTo(out);
		out.writePoint3D(center);
		out.writePoint3D(radiusX);
		out.writePoint3D(radiusY);
		out.writeInt(0); // some padding
	}

	@Override
	public void moveTo(Point3D amount) {
		// The radii are offsets from the center, so moving only needs to shift the center.
		center.coords[0] += amount.getX();
		center.coords[1] += amount.getY();
		center.coords[2] += amount.getZ();
		rebuildOutline();
	}

	@Override
	public void scaleAt(Point3D p, float amount) {
		// The center is scaled about p but the radii only by amount: p at origin, center (2,0),
		// radius 1, amount 3 gives center (6,0), radius 3.
		center.coords[0] = p.getX()+amount*(center.coords[0]-p.getX());
		center.coords[1] = p.getY()+amount*(center.coords[1]-p.getY());
		center.coords[2] = p.getZ()+amount*(center.coords[2]-p.getZ());
		radiusX.coords[0] = amount*radiusX.coords[0];
		radiusX.coords[1] = amount*radiusX.coords[1];
		radiusX.coords[2] = amount*radiusX.coords[2];
		radiusY.coords[0] = amount*radiusY.coords[0];
		radiusY.coords[1] = amount*radiusY.coords[1];
		radiusY.coords[2] = amount*radiusY.coords[2];
		rebuildOutline();
	}

	@Override
	boolean hitsPoint(ExtPoint p, float slop) {
		if (fillMode.isFilled()) return outline.locatePoint(p)>0;
		// The center at index 0 is left out, so the spoke from it to the rim is no hit.
		Polyline3D rim = new Polyline3D();
		if (outline.size() > 1) rim.addAll(outline.subList(1, outline.size()));
		return rim.isNearEdge(p, slop, false);
	}

	@Override
	boolean intersects(ExtRect b) {
		// True when any outline vertex, the center included, lies in b; an empty outline gives
		// false.
		for (Point3D p: outline) {
			if (b.contains(p.getX(), p.getY())) return true;
		}
		return false;
	}
	
	void rebuildOutline() {
		outline.clear();
		float radiusX = this.radiusX.planarLength();
		float radiusY = this.radiusY.planarLength();
		// With both radii zero the outline stays empty and built keeps its previous value.
		if (!(radiusX>0 || radiusY>0)) return; // nothing to build

		outline.add(center);

		for (int i=0; i<2*NUM_SEGMENTS; i++) {
			// Rim points use the radius lengths along x and y with z of 0; for example i=10 gives
			// theta=PI/2, the point (cx, cy+radiusY).
			double theta = Math.PI*i/NUM_SEGMENTS;
			float vx = center.getX() + radiusX*(float)Math.cos(theta);
			float vy = center.getY() + radiusY*(float)Math.sin(theta);
			Point3D v = new Point3D(vx,vy,0);
			outline.add(v);
		}
		// Repeating the first rim point closes the loop.
		outline.add(outline.get(1));
		
		built=true;
	}

	public void setOrigin(Point3D p) {
		origin = p;
	}
	
	/**
	 * Resize to the supplied point. Set the origin first.
	 */
	public void resizeTo(Point3D p) {
		// For origin (0,0) and p (4,2) this gives center (2,1), radiusX (2,0,0) and radiusY
		// (0,1,0).
		center = origin.midpoint(p);
		radiusX = new Point3D((p.getX()-origin.getX())/2,0,0);
		radiusY = new Point3D(0,(p.getY()-origin.getY())/2,0);
		rebuildOutline();
	}

	@Override
	Point3D[] getPoints() {
		// Order matters to setVertex: indices 0 and 2 are the x endpoints, 1 and 3 the y
		// endpoints.
		return new Point3D[] {
				center.minus(radiusX),
				center.minus(radiusY),
				center.plus(radiusX),
				center.plus(radiusY),
		};
	}

	@Override
	float getLength() {
		// The outline starts with the center, so the spoke to the first rim point, radiusX long,
		// is taken off.
		return outline.pathLength() - radiusX.planarLength();
	}

	@Override
	float getArea() {
		return outline.area();
	}

	@Override
	public ExtRect getBounds() {
		Point3D min = new Point3D();
		Point3D max = new Point3D();
		// Gives null when outline.getBounds reports false.
		if (outline.getBounds(min,max)) {
			return new ExtRect(min.getX(), min.getY(), max.getX(), max.getY());
		}
		return null;
	}

	public boolean isBuilt() {
		return built;
	}
}
