/*
 * Receives a shape's output from dispatch. As CircleMarkup and RectMarkup do, callers set the
 * color and stroke width first and then add geometry with one of the add methods.
 */
package com.brirotix.markup;

public interface ShapeSink {
	void setStrokeWidth(float strokeWidth);
	void setColor(int color);
	boolean addCircle(float x, float y, float z, float radius);
	boolean addLine(float sx, float sy, float sz, float ex, float ey, float ez);
	boolean addEllipse(float x, float y, float z, float axisX, float axisY, float axisZ, float ratio);
	boolean addText(String text, float x, float y, float z, float height);
	/**
	 * points is a flat array of x,y pairs, as RectMarkup builds it, with no z values.
	 */
	boolean addPath(float[] points, boolean closed, boolean smooth);
}
