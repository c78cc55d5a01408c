/*
 * Holds the drawing style: line and fill colors, flags, line width, fill mode and transparency.
 * The constructors give defaults, explicit values or a copy of another style. saveLineColor,
 * saveFillColor and load keep the active values in SharedPreferences. readFrom and writeTo use a
 * fixed binary order that ends with a padding int; transparency is not part of that binary form.
 */
package com.brirotix.markup;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;

import java.io.IOException;

public class MarkupStyle {
	/**
	 * transparency and flags keep their field values of 0xFF and 0.
	 */
	public MarkupStyle() {
		lineColor = new PaletteColor(1);
		fillColor = new PaletteColor(2);
		lineWidth = new LineWidth(2);
		fillMode = new FillType(0);
	}
	public MarkupStyle(int lineColor, int fillColor, int markupFlags, int lineThickness, int fillType, int transparency) {
		this.lineColor = new PaletteColor(lineColor);
		this.fillColor = new PaletteColor(fillColor);
		this.flags = markupFlags;
		this.lineWidth = new LineWidth(lineThickness);
		this.fillMode = new FillType(fillType);
		this.transparency = transparency;
	}
	public MarkupStyle(MarkupStyle source) {
		// The copy builds new wrapper objects from the source's own, instead of sharing them.
		lineColor = new PaletteColor(source.lineColor);
		fillColor = new PaletteColor(source.fillColor);
		transparency = source.transparency;
		flags = source.flags;
		lineWidth = new LineWidth(source.lineWidth);
		fillMode = new FillType(source.fillMode);
	}
	public PaletteColor lineColor;
	public PaletteColor fillColor;
	public int transparency = 0xFF;
	public int flags = 0;
	public FillType fillMode;
	public LineWidth lineWidth;

	public void saveLineColor(int value, SharedPreferences.Editor prefs) {
		// lineColor is public and may have been set to null, so it is created on demand before it
		// is written.
		if(lineColor == null) lineColor = new PaletteColor();
		lineColor.setColor(value);
		if(prefs != null) {
			prefs.putInt("ActiveLineColor", value);
			// A null editor updates only the in-memory value. commit writes the change at once,
			// and its result is ignored.
			prefs.commit();
		}
	}
	public void saveFillColor(int value, SharedPreferences.Editor prefs) {
		if(fillColor == null) fillColor = new PaletteColor();
		fillColor.setColor(value);
		if(prefs != null) {
			prefs.putInt("ActiveFillColor", value);
			prefs.commit();
		}
	}
	public void load(SharedPreferences pref) {
		if(lineColor == null) lineColor = new PaletteColor();
		// If a key is missing, the defaults are red, yellow, fill mode 0, transparency 0xFF and
		// width 2. flags is never loaded from preferences.
		lineColor.setColor(pref.getInt("ActiveLineColor", Color.RED));
		if(fillColor == null) fillColor = new PaletteColor();
		fillColor.setColor(pref.getInt("ActiveFillColor", Color.YELLOW));
        fillMode = new FillType(pref.getInt("ActiveFillMode",0));     
        transparency = pref.getInt("ActiveTransparency", 0xFF);
        lineWidth = new LineWidth(pref.getInt("ActiveLineWidth", 2));        
	}

	void readFrom(BinaryReader stream) throws IOException {
		// The values are read into the existing objects, so all four must be non-null. The order
		// must match writeTo exactly.
		lineColor.readFrom(stream);
		flags = stream.readInt();
		lineWidth.readFrom(stream);
		fillMode.readFrom(stream);
		fillColor.readFrom(stream);
		Shape.skipPadding(stream);
	}
	void writeTo(BinaryWriter writer) throws IOException {
		lineColor.writeTo(writer);
		writer.writeInt(flags);
		lineWidth.writeTo(writer);
		fillMode.writeTo(writer);
		fillColor.writeTo(writer);
		writer.writeInt(0); // padding
	}
}
