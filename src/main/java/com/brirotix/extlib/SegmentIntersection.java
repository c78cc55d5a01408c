/*
 * Outcomes of the segment tests in GeometryUtils; ExtRect treats only GM_SKEW_CROSS as crossing.
 */
package com.brirotix.extlib;

public enum SegmentIntersection {
	GM_COLLINEAR,
	GM_PARALLEL,
	GM_SKEW,
	GM_SKEW_CROSS,
	GM_SKEW_NO_CROSS;
}
