package com.brirotix.extlib;

/**
 * Mutable holder so classifyIntersection can hand back t beside its enum.
 */
public class IntersectionParam {
	// parametric coordinate of an intersection, filled by GeometryUtils
	public float t;
	public IntersectionParam() {
		t = 0;
	}
}
