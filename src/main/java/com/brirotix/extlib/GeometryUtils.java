package com.brirotix.extlib;

public abstract class GeometryUtils {
    /**
     * Distance from P to the closed segment; a zero-length segment falls back to point distance.
     */
    public static float distanceToSegment(ExtPoint P,  ExtPoint P0,  ExtPoint P1) {
		ExtPoint v = P1.subtract(P0);
		float lv = v.length();
		if (lv == 0.0f) {
			return P.distanceTo(P0);
		}
		float T1 = v.y/lv;
		float T0 = v.x/lv;
		// Projected length along the segment, e.g. P0(0,0), P1(4,0), P(2,3) gives t=2, distance 3.
		float t = (P.x - P0.x)*T0 + (P.y - P0.y)*T1;
		if (t <= 0.0) {
			return P.distanceTo(P0);
		} else if (t >= lv) {
			return P.distanceTo(P1);	
		}
		return Math.abs((P.x - P0.x)*T1 + (P.y - P0.y)*(-T0));
	}
	public static SegmentIntersection segmentIntersection(ExtPoint s1ptA, ExtPoint s1ptB, ExtPoint s2ptA, ExtPoint s2ptB, ExtPoint ptIntersection) {
		IntersectionParam p = new IntersectionParam();
		// Arguments swapped, so p.t is measured along the second segment.
		SegmentIntersection type = classifyIntersection(s2ptA, s2ptB, s1ptA, s1ptB, p);

		if (type == SegmentIntersection.GM_COLLINEAR || type == SegmentIntersection.GM_PARALLEL) {
			if (ptIntersection != null) {
				ptIntersection.x = ptIntersection.y = 0;
			}
			return type;
		}
		// get the intersection point
		if (ptIntersection != null) {
			ptIntersection.x = s2ptA.x + p.t * (s2ptB.x - s2ptA.x);
			ptIntersection.y = s2ptA.y + p.t * (s2ptB.y - s2ptA.y);
		}
		// check for validity of the intersection point
		// (has to be within the second segment)
		if ((p.t < -1e-7f) || (p.t > (1 + 1e-7f))) {
			return SegmentIntersection.GM_SKEW_NO_CROSS;
		}
		// The lines are already known to be skew; only the new p.t, along the first segment, is
		// used.
		classifyIntersection(s1ptA, s1ptB, s2ptA, s2ptB, p);
		if ((-1e-7f <= p.t) && (p.t <= (1 + 1e-7f))) {
			return SegmentIntersection.GM_SKEW_CROSS;
		}
		return SegmentIntersection.GM_SKEW_NO_CROSS;
	}
	// Classify the possible types of intersection of 2 segments
	// if an intersection point exists, its parametric coord is provided
	public static SegmentIntersection classifyIntersection(ExtPoint ptA, ExtPoint ptB, ExtPoint ptC, ExtPoint ptD, IntersectionParam p) {
		float vx = ptD.y - ptC.y;
		float vy = ptC.x - ptD.x;

		// (vx, vy) is normal to CD, so zero means AB is parallel to CD.
		float denom = (ptB.x - ptA.x)*vx + (ptB.y - ptA.y)*vy;
		if (denom == 0) {
			// lines are parallel (or segs are collinear)
			PointPosition pos = classifyPointPosition(ptA, ptC, ptD);
			if (pos == PointPosition.GM_LEFT || pos == PointPosition.GM_RIGHT) {
				return SegmentIntersection.GM_PARALLEL; // parallel
			}
			return SegmentIntersection.GM_COLLINEAR; //collinear;
		}
		// lines are skew.  Compute intersection parameter
		if (p != null) {
			float wx = ptA.x - ptC.x;
			float wy = ptA.y - ptC.y;
			// E.g. A(0,0), B(2,0), C(1,-1), D(1,1) gives t=0.5.
			p.t = -(vx * wx + vy * wy) / denom;
		}
		return SegmentIntersection.GM_SKEW;
	}
	// Classify the position of point a relative to the directed segment from b to c
	public static PointPosition classifyPointPosition(ExtPoint a, ExtPoint b, ExtPoint c) {
		if (a.isEqualTo(b)) {
			return PointPosition.GM_ORIGIN;
		} else if (a.isEqualTo(c)) {
			return PointPosition.GM_DESTINATION;
		}
		ExtPoint bc = c.subtract(b);
		ExtPoint ba = a.subtract(b);

		float sa = bc.x * ba.y - ba.x * bc.y;
		
		// Exact float tests with no tolerance; zero falls through to the collinear cases.
		if (sa > 0.0) {
			return PointPosition.GM_LEFT;
		} else if (sa < 0.0) {
			return PointPosition.GM_RIGHT;
		} else if (bc.x * ba.x < 0.0 || bc.y * ba.y < 0.0) {
			return PointPosition.GM_BEHIND;

		} else if (Math.sqrt(bc.x*bc.x + bc.y*bc.y) < Math.sqrt(ba.x*ba.x + ba.y*ba.y)) {
			return PointPosition.GM_BEYOND;
		}
		return PointPosition.GM_BETWEEN;
	}
}
