/*
 * A curve whose points yield a measured value (a length, area or angle scaled by calibration),
 * optionally drawn as a text caption. recompute must run after the points change, since draw only
 * shows the stored value.
 */
package com.brirotix.markup;

import com.brirotix.renderer.RenderView;

public class MeasureEntity extends Curve {

	public float value = 0.0f;

	public float calibration = 1.0f;
	
	MeasureUnit unit = MeasureUnit.None;
	
	TextShape caption;

	boolean captionVisible = false;

	public MeasureEntity() {
		caption = new TextShape(this);
	}

	public MeasureEntity(MarkupStyle style, MeasureUnit u) {
		super(style);
		unit = u;
		caption = new TextShape(style);
		// Area measurements close the curve.
		setClosed(unit == MeasureUnit.Area);
	}

	@Override
	public void draw(RenderView v) {
		super.draw(v);
		if (captionVisible && points.size() > 1) {
			caption.setText(Float.toString(value));
			// The caption sits at the last point, or at the vertex, point 1, for angles.
			caption.origin.copyFrom(points.get(unit != MeasureUnit.Angle ? points.size() - 1 : 1));
			caption.fontSize = v.unscale(30.0f);
			caption.draw(v);
		}
	}

	public void setCaptionVisible(boolean visible) {
		captionVisible = visible;
	}

	/**
	 * Area scales by calibration squared: area 3 with calibration 2 gives 12. Angle needs exactly
	 * 3 points, measured at point 1 and folded to at most 180 degrees (270 becomes 90). Anything
	 * else gives 0.
	 */
	public void recompute() {
		switch (unit) {
		case Length:
			value = points.pathLength() * calibration;
			break;
		case Area:
			value = points.area();
			value *= calibration;
			value *= calibration;
			break;
		case Angle:
			if (points.size() == 3) {
				// Takes the difference of the directions from point 1 to points 2 and 0, in
				// radians; abs makes their order irrelevant, and pi/2 converts to 90.
				value = points.get(1).angleTo(points.get(2)) - points.get(1).angleTo(points.get(0));
				value = Math.abs(value);
				value = (value / (float) Math.PI) * 180.0f;
				if (value > 180)
					value = 360 - value;
				break;
			}
		default:
			value = 0;
		}
	}
}
