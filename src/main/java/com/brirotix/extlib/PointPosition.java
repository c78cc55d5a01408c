/*
 * Where a point lies relative to a directed segment, from GeometryUtils.classifyPointPosition.
 */
package com.brirotix.extlib;

enum PointPosition {
		GM_LEFT,
		GM_RIGHT,
		GM_BEYOND,
		GM_BEHIND,
		GM_BETWEEN,
		GM_ORIGIN,
		GM_DESTINATION;
	}
