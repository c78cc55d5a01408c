/*
 * Adds a position, a width and a height to TextShape's record. readFrom and writeTo handle the
 * superclass data first, then the point and two doubles, then a padding int.
 */
package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.Point3D;

import java.io.IOException;

public class TextMarkup extends TextShape {

	/**
	 * Starts as null and is set only by readFrom.
	 */
	Point3D position;
    float width = 0;
    float height = 0;

	@Override
	public int getType() { return 12; }
	
	@Override
	void readFrom(BinaryReader stream) throws IOException {
		super.readFrom(stream);
		position = stream.readPoint3D();
		width    = (float)stream.readDouble();
		height   = (float)stream.readDouble();
		skipPadding(stream);
	}
	@Override
	void writeTo(BinaryWriter writer) throws IOException {
		super.writeTo(writer);
		writer.writePoint3D(position);
		writer.writeDouble(width);
		writer.writeDouble(height);
		writer.writeInt(0); // padding
	}

}
