/*
 * Draws a plain view filled with its background color and framed like a bevel, with light gray top
 * and left edges and darker gray right and bottom edges.
 */
package com.brirotix.simonview.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.brirotix.extlib.StyledPaint;

public class ColorSwatch extends View {

	public ColorSwatch(Context context) {
		super(context);
	}

	static final StyledPaint lightBorder = new StyledPaint(Color.LTGRAY, Paint.Style.STROKE);
	static final StyledPaint darkBorder = new StyledPaint(Color.GRAY, Paint.Style.STROKE);

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		
		int width = getWidth();
		int height = getHeight();
		
		// Drawn one pixel in so the right and bottom lines stay inside the view.
		c.drawLine(width - 1, 0, width - 1, height, darkBorder);
		c.drawLine(0, height - 1, width, height - 1, darkBorder);

		c.drawLine(0, 0, width, 0, lightBorder);
		c.drawLine(0, 0, 0, height, lightBorder);
	}
}
