/*
 * Kinds of measurement for MeasureEntity; None makes recompute give 0.
 */
package com.brirotix.markup;

public enum MeasureUnit {
	None, Length, Area, Angle
}
