/*
 * Builds a Paint with style and colour; setAlpha runs after setColor, so it overrides the colour's
 * own alpha.
 */
package com.brirotix.extlib;

import android.graphics.Paint;

import java.io.Serializable;

public class StyledPaint extends Paint implements Serializable {
	public StyledPaint (int color, Style style) {
		super();
		setStyle(style);
		setColor (color);
	}
	public StyledPaint (int color, Style style, int alpha) {
		super();
		setStyle(style);
		setColor (color);
		setAlpha (alpha);
	}
}
