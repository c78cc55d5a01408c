package com.brirotix.markup;

/**
 * Target of Shape.dispatch. The color and stroke width setters are called before the add calls
 * they apply to. addPath takes interleaved x,y pairs.
 */
public interface ShapeSink {
	void setStrokeWidth(float strokeWidth);
	void setColor(int color);
	boolean addRect(float x1, float y1, float x2, float y2);
	boolean addCurve(float x1, float y1, float x2, float y2, float x3, float y3);
	boolean addEllipse(float x, float y, float radiusX, float radiusY, float theta, float deltaAngle, float rotation);
	boolean addText(String text, float x, float y, float halign, float valign);
	boolean addPath(float[] points, boolean closed, boolean convex);
}
