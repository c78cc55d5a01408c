/*
 * Keeps an ordered list of Point3D, as an open path or a closed polygon, and answers planar
 * queries on it: point location, nearness to edges, bounds, length and area. getVertexBuffer
 * caches the xyz values in a direct FloatBuffer; the cache is dropped by addPoint, addDistinct,
 * replaceLast, clear and invalidateBuffer, so other changes to the list or to a point's coords
 * need invalidateBuffer before the next draw.
 */
package com.brirotix.extlib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class Polyline3D extends CopyOnWriteArrayList<Point3D> {
	private transient FloatBuffer vertexBuffer;

	public Polyline3D() {
		super ();
	}
	public Polyline3D(int aSize) {
		super();
		for (int i= 0; i < aSize; i++) {
			this.add(new Point3D());
		}
	}
	// returns 0 if the point is outside, 1 if inside, 2 if on an edge
	public int locatePoint(ExtPoint P) {
		if (this.size() < 3) {
			return 0; // point is outside polyline
		}
		// Ray cast to the right of P: starting A at the last vertex tests the closing edge first,
		// and each edge crossed toggles inside. Strict y bounds skip edges whose ends touch the
		// ray's level, so a P lying on a vertex or a horizontal edge is not reported as 2.
		Point3D A = this.get(this.size() - 1);
		float x;
		boolean inside = false;
		for (int i = 0; i < this.size(); i++) {
			Point3D B = this.get(i);

			if (P.x > A.getX() && P.x > B.getX()) {
				A = B;
				continue;
			}
			if ((A.getY() < P.y && P.y < B.getY()) || (B.getY() < P.y && P.y < A.getY())) {
				if (B.getY() == A.getY()) {
					A = B;
					continue;
				}
				if (B.getX() == A.getX()) {
					x = A.getX();
				} else {
					// x where edge AB meets the line y = P.y: for A (0,0), B (4,8) and P.y 2 it is
					// 4 * 2/8 = 1.
					x = (B.getX() - A.getX())*((P.y - A.getY())/(B.getY() - A.getY())) + A.getX();
				}
				if (P.x == x) {
					return 2;
				} else if (P.x < x) {
					inside = !inside;
				}
			}
			A = B;
		}
		return (inside ? 1 : 0);
	}

	public void invalidateBuffer() {
		vertexBuffer = null;
	}

	public void addPoint(float x, float y, float z) {
		this.add(new Point3D(x, y, z));
		vertexBuffer = null;
	}
	/**
	 * Skips only a repeat of the current last point, by exact equality; the given object is
	 * stored, not copied.
	 */
	public void addDistinct (Point3D pt) {
		int i = this.size() - 1;
		if (i < 0 || !pt.isSameAs(this.get(i))) { 
			this.add(pt);
			vertexBuffer = null;
		}
	}
	/**
	 * closed also tests the closing edge. Needs two or more points, and the distance must be
	 * strictly below fDist.
	 */
	public boolean isNearEdge(ExtPoint pt, float fDist, boolean closed) {
        if (this.size() > 1) {
            Iterator<Point3D> iter = this.iterator();
            ExtPoint p0 = new ExtPoint(iter.next().coords);
            ExtPoint p1;
            while (iter.hasNext()) {
                p1 = new ExtPoint(iter.next().coords);
				if (GeometryUtils.distanceToSegment(pt, p0, p1) < fDist) {

                    return true;
				}
                p0 = p1;
            }
            if (closed) { // also check the closing segment from the last point to the first
				iter = this.iterator();
				p1 = new ExtPoint(iter.next().coords);
				if (GeometryUtils.distanceToSegment(pt, p0, p1) < fDist) {
                     return true;
				}
            }
		}
		return false;
	}

	/**
	 * pt0 gets the per-axis minimum and pt1 the maximum: (1,5,0) and (3,2,7) give (1,2,0) and
	 * (3,5,7). Empty leaves both untouched and returns false.
	 */
	public boolean getBounds(Point3D pt0, Point3D pt1) {
		Iterator<Point3D> iter = this.iterator();
		if (iter.hasNext()) {
			Point3D pt = iter.next();
			pt0.copyFrom(pt);
			pt1.copyFrom(pt);
			while (iter.hasNext()) {
				pt = iter.next();
				if (pt.getX() < pt0.getX()) {
					pt0.setX(pt.getX());
				}
				if (pt.getY() < pt0.getY()) {
					pt0.setY(pt.getY());
				}
				if (pt.getZ() < pt0.getZ()) {
					pt0.setZ(pt.getZ());
				}
				if (pt.getX() > pt1.getX()) {
					pt1.setX(pt.getX());
				}
				if (pt.getY() > pt1.getY()) {
					pt1.setY(pt.getY());
				}
				if (pt.getZ() > pt1.getZ()) {
					pt1.setZ(pt.getZ());
				}
			}
			return true;
		} else {
			return false;
		}
	}
	public void replaceLast(Point3D l) {
		int i = this.size() - 1;
		if (i >= 0) {
			this.set(i, l);
		}
		vertexBuffer = null;
	}
	public Point3D[] toPointArray() {
		if (!this.isEmpty()) {
			Point3D[] result = new Point3D[this.size()];
			for (int i = 0; i < this.size(); i++) {
				result[i] = this.get(i);
			}
			return result;
		}
		// Empty gives null, not an empty array; toArray gives an empty array instead.
		return null;
	}
	public FloatBuffer getVertexBuffer() {
        int iNumPoints = this.size();

        if (iNumPoints <= 0) {
            return null;
        } else {
                FloatBuffer vertexResult = vertexBuffer; //create new buffer only if non-valid (if polyline has modified)
                if (vertexResult == null) {
                    ByteBuffer vbb = ByteBuffer.allocateDirect(this.size() * 3 * 4);
                    vbb.order(ByteOrder.nativeOrder());
                    vertexResult = vbb.asFloatBuffer();
					int i = 0;
					for (Point3D p: this) {
						vertexResult.put(p.coords);
						i++;
						// The loop reads a snapshot; stopping at the counted size keeps a list
						// that grew meanwhile from overflowing the buffer.
						if (i >= iNumPoints) break;
					}
                    vertexBuffer = vertexResult;
            }

			// The cached buffer is shared by callers, so its position is reset to the first vertex
			// on each call.
			vertexResult.position(0);
            return vertexResult;
        }
    }
	public void clear() {
		super.clear();
		vertexBuffer = null;
	}
	/**
	 * Planar, with no closing segment: (0,0),(3,4),(3,0) gives 5 + 4 = 9.
	 */
	public float pathLength() {
		if (this.size() > 1) {
			float r = 0.0f;
			for (int i = 1; i < this.size(); i++) {
				r += this.get(i).distanceTo(this.get(i - 1));
			} 
			return r;
		} 
		return 0.0f;
	}
	/**
	 * Wraps the first and last neighbours and takes the absolute value, so winding does not
	 * matter: the square (0,0),(2,0),(2,2),(0,2) sums to -8, giving 4.
	 */
	public float area() {
		if (this.size() >= 3) {
			// shoelace formula
			float dblArea = 0.0f;
			for (int i = 0; i < this.size(); i++) {
				float x_i = this.get(i).getX();
				float y_iminus1 = (i > 0 ? (this.get(i - 1)).getY() : (this.get(this.size() - 1)).getY());
				float y_iplus1 = (i < this.size() - 1 ? (this.get(i + 1)).getY() : (this.get(0)).getY());
				dblArea += x_i*(y_iminus1 - y_iplus1); 
			}
			return Math.abs(dblArea/2.0f);
		}
		return 0.0f;
	}
	public Object[] toArray() { 
		return this.isEmpty() ? new Point3D[0] : this.toPointArray();
	}
}
