/*
 * Fill style of a markup: a kind code, a text value and a point, read and written as one fixed
 * binary record. Kind 0, the default, counts as plain and 1 as filled.
 */
package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;

import java.io.IOException;

public class FillType {

	public int kind = 0;

	public String text;
	public double x, y;

	public FillType() {
	}

	public FillType(int kind) {
		this.kind = kind;
	}

	/**
	 * Copies every field; text is shared, which is harmless for an immutable String.
	 */
	public FillType(FillType other) {
		this.kind = other.kind;
		this.text = other.text;
		this.x = other.x;
		this.y = other.y;
	}

	/**
	 * Field order must match writeTo exactly, since the record carries no tags.
	 */
	void readFrom(BinaryReader br) throws IOException {
		kind = br.readInt();
		text = br.readString();
		x = br.readDouble();
		y = br.readDouble();
	}

	void writeTo(BinaryWriter bw) throws IOException {
		bw.writeInt(kind);
		bw.writeString(text);
		bw.writeDouble(x);
		bw.writeDouble(y);
	}

	/**
	 * kind 0 is plain and 1 filled; other values are neither.
	 */
	public boolean isPlain() {
		return kind == 0;
	}

	public boolean isFilled() {
		return kind == 1;
	}
}
