/*
 * Stores a color as an index into a fixed palette table, as a custom ARGB value, or as the
 * by-layer marker, and converts between these forms. setColor maps an ARGB value to a palette
 * index when one matches and otherwise keeps it as custom; getColor resolves the index back to
 * ARGB. readFrom and writeTo use the same record of a short index, a zero short and an int color
 * with red and blue swapped, so the index and RGB survive a round trip.
 */
package com.brirotix.markup;

import android.graphics.Color;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;

import java.io.IOException;

/**
 * Holds either a palette reference or a custom ARGB color. An index of 0..255 selects PALETTE, -1
 * means the value in color is used, and 256 means the parent layer's color.
 */
public class PaletteColor {
	/**
	 * Every entry comes from Color.rgb and so has alpha 0xFF; setColor and getColor only reach the
	 * first 256 positions.
	 */
	static final int[] PALETTE = new int[] {
			Color.rgb(0, 0, 0), Color.rgb(255, 0, 0), Color.rgb(255, 255, 0), Color.rgb(0, 255, 0), Color.rgb(0, 255, 255), Color.rgb(0, 0, 255), Color.rgb(255, 0, 255), Color.rgb(255, 255, 255),
			Color.rgb(152, 152, 152), Color.rgb(192, 192, 192), Color.rgb(255, 0, 0), Color.rgb(255, 128, 128), Color.rgb(166, 0, 0), Color.rgb(166, 83, 83), Color.rgb(128, 0, 0), Color.rgb(128, 64, 64), Color.rgb(76, 0, 0), Color.rgb(76, 38, 38), Color.rgb(38, 0, 0), Color.rgb(38, 19, 19), Color.rgb(255, 64, 0), Color.rgb(255, 159, 128), Color.rgb(166, 41, 0), Color.rgb(166, 104, 83), Color.rgb(128, 32, 0), Color.rgb(128, 80, 64), Color.rgb(76, 19, 0), Color.rgb(76, 48, 38), Color.rgb(38, 10, 0), Color.rgb(38, 24, 19), Color.rgb(255, 128, 0), Color.rgb(255, 191, 128), Color.rgb(166, 83, 0), Color.rgb(166, 124, 83), Color.rgb(128, 64, 0), Color.rgb(128, 96, 64), Color.rgb(76, 38, 0), Color.rgb(76, 57, 38), Color.rgb(38, 19, 0), Color.rgb(38, 29, 19), Color.rgb(255, 191, 0), Color.rgb(255, 223, 128), Color.rgb(166, 124, 0), Color.rgb(166, 145, 83), Color.rgb(128, 96, 0), Color.rgb(128, 112, 64), Color.rgb(76, 57, 0), Color.rgb(76, 67, 38), Color.rgb(38, 29, 0), Color.rgb(38, 33, 19), Color.rgb(255, 255, 0), Color.rgb(255, 255, 128), Color.rgb(166, 166, 0), Color.rgb(166, 166, 83), Color.rgb(128, 128, 0), Color.rgb(128, 128, 64), Color.rgb(76, 76, 0), Color.rgb(76, 76, 38), Color.rgb(38, 38, 0), Color.rgb(38, 38, 19), Color.rgb(191, 255, 0), Color.rgb(223, 255, 128), Color.rgb(124, 166, 0), Color.rgb(145, 166, 83), Color.rgb(96, 128, 0), Color.rgb(112, 128, 64), Color.rgb(57, 76, 0), Color.rgb(67, 76, 38), Color.rgb(29, 38, 0), Color.rgb(33, 38, 19), Color.rgb(128, 255, 0), Color.rgb(191, 255, 128), Color.rgb(83, 166, 0), Color.rgb(124, 166, 83), Color.rgb(64, 128, 0), Color.rgb(96, 128, 64), Color.rgb(38, 76, 0), Color.rgb(57, 76, 38), Color.rgb(19, 38, 0), Color.rgb(29, 38, 19), Color.rgb(64, 255, 0), Color.rgb(159, 255, 128), Color.rgb(41, 166, 0), Color.rgb(104, 166, 83), Color.rgb(32, 128, 0), Color.rgb(80, 128, 64), Color.rgb(19, 76, 0), Color.rgb(48, 76, 38), Color.rgb(10, 38, 0), Color.rgb(24, 38, 19), Color.rgb(0, 255, 0), Color.rgb(128, 255, 128), Color.rgb(0, 166, 0), Color.rgb(83, 166, 83), Color.rgb(0, 128, 0), Color.rgb(64, 128, 64), Color.rgb(0, 76, 0), Color.rgb(38, 76, 38), Color.rgb(0, 38, 0), Color.rgb(19, 38, 19), Color.rgb(0, 255, 64), Color.rgb(128, 255, 159), Color.rgb(0, 166, 41), Color.rgb(83, 166, 104), Color.rgb(0, 128, 32), Color.rgb(64, 128, 80), Color.rgb(0, 76, 19), Color.rgb(38, 76, 48), Color.rgb(0, 38, 10), Color.rgb(19, 38, 24), Color.rgb(0, 255, 128), Color.rgb(128, 255, 191), Color.rgb(0, 166, 83), Color.rgb(83, 166, 124), Color.rgb(0, 128, 64), Color.rgb(64, 128, 96), Color.rgb(0, 76, 38), Color.rgb(38, 76, 57), Color.rgb(0, 38, 19), Color.rgb(19, 38, 29), Color.rgb(0, 255, 191), Color.rgb(128, 255, 223), Color.rgb(0, 166, 124), Color.rgb(83, 166, 145), Color.rgb(0, 128, 96), Color.rgb(64, 128, 112), Color.rgb(0, 76, 57), Color.rgb(38, 76, 67), Color.rgb(0, 38, 29), Color.rgb(19, 38, 33), Color.rgb(0, 255, 255), Color.rgb(128, 255, 255), Color.rgb(0, 166, 166), Color.rgb(83, 166, 166), Color.rgb(0, 128, 128), Color.rgb(64, 128, 128), Color.rgb(0, 76, 76), Color.rgb(38, 76, 76), Color.rgb(0, 38, 38), Color.rgb(19, 38, 38), Color.rgb(0, 191, 255), Color.rgb(128, 223, 255), Color.rgb(0, 124, 166), Color.rgb(83, 145, 166), Color.rgb(0, 96, 128), Color.rgb(64, 112, 128), Color.rgb(0, 57, 76), Color.rgb(38, 67, 76), Color.rgb(0, 29, 38), Color.rgb(19, 33, 38), Color.rgb(0, 128, 255), Color.rgb(128, 191, 255), Color.rgb(0, 83, 166), Color.rgb(83, 124, 166), Color.rgb(0, 64, 128), Color.rgb(64, 96, 128), Color.rgb(0, 38, 76), Color.rgb(38, 57, 76), Color.rgb(0, 19, 38), Color.rgb(19, 29, 38), Color.rgb(0, 64, 255), Color.rgb(128, 159, 255), Color.rgb(0, 41, 166), Color.rgb(83, 104, 166), Color.rgb(0, 32, 128), Color.rgb(64, 80, 128), Color.rgb(0, 19, 76), Color.rgb(38, 48, 76), Color.rgb(0, 10, 38), Color.rgb(19, 24, 38), Color.rgb(0, 0, 255), Color.rgb(128, 128, 255), Color.rgb(0, 0, 166), Color.rgb(83, 83, 166), Color.rgb(0, 0, 128), Color.rgb(64, 64, 128), Color.rgb(0, 0, 76), Color.rgb(38, 38, 76), Color.rgb(0, 0, 38), Color.rgb(19, 19, 38), Color.rgb(64, 0, 255), Color.rgb(159, 128, 255), Color.rgb(41, 0, 166), Color.rgb(104, 83, 166), Color.rgb(32, 0, 128), Color.rgb(80, 64, 128), Color.rgb(19, 0, 76), Color.rgb(48, 38, 76), Color.rgb(10, 0, 38), Color.rgb(24, 19, 38), Color.rgb(128, 0, 255), Color.rgb(191, 128, 255), Color.rgb(83, 0, 166), Color.rgb(124, 83, 166), Color.rgb(64, 0, 128), Color.rgb(96, 64, 128), Color.rgb(38, 0, 76), Color.rgb(57, 38, 76), Color.rgb(19, 0, 38), Color.rgb(29, 19, 38), Color.rgb(191, 0, 255), Color.rgb(223, 128, 255), Color.rgb(124, 0, 166), Color.rgb(145, 83, 166), Color.rgb(96, 0, 128), Color.rgb(112, 64, 128), Color.rgb(57, 0, 76), Color.rgb(67, 38, 76), Color.rgb(29, 0, 38), Color.rgb(33, 19, 38), Color.rgb(255, 0, 255), Color.rgb(255, 128, 255), Color.rgb(166, 0, 166), Color.rgb(166, 83, 166), Color.rgb(128, 0, 128), Color.rgb(128, 64, 128), Color.rgb(76, 0, 76), Color.rgb(76, 38, 76), Color.rgb(38, 0, 38), Color.rgb(38, 19, 38), Color.rgb(255, 0, 191), Color.rgb(255, 128, 223), Color.rgb(166, 0, 124), Color.rgb(166, 83, 145), Color.rgb(128, 0, 96), Color.rgb(128, 64, 112), Color.rgb(76, 0, 57), Color.rgb(76, 38, 67), Color.rgb(38, 0, 29), Color.rgb(38, 19, 33), Color.rgb(255, 0, 128), Color.rgb(255, 128, 191), Color.rgb(166, 0, 83), Color.rgb(166, 83, 124), Color.rgb(128, 0, 64), Color.rgb(128, 64, 96), Color.rgb(76, 0, 38), Color.rgb(76, 38, 57), Color.rgb(38, 0, 19), Color.rgb(38, 19, 29), Color.rgb(255, 0, 64), Color.rgb(255, 128, 159), Color.rgb(166, 0, 41), Color.rgb(166, 83, 104), Color.rgb(128, 0, 32), Color.rgb(128, 64, 80), Color.rgb(76, 0, 19), Color.rgb(76, 38, 48), Color.rgb(38, 0, 10), Color.rgb(38, 19, 24),
			Color.rgb(84, 84, 84), Color.rgb(118, 118, 118), Color.rgb(152, 152, 152), Color.rgb(187, 187, 187), Color.rgb(221, 221, 221), Color.rgb(200, 200, 200),
			};

	/**
	 * Default 0 makes a new instance resolve to PALETTE[0] through getColor.
	 */
	public int index=0;
	/**
	 * Only read by getColor when index is -1; a palette match in setColor leaves whatever was here
	 * unchanged.
	 */
	public int color=0; // the custom color

	public PaletteColor() {
	}

	/**
	 * The index is taken as given with no range check; a value outside 0..256 and other than -1
	 * makes getColor return 0.
	 */
	public PaletteColor(int index) {
		this.index = index;
	}

	public PaletteColor(PaletteColor other) {
		copyFrom(other);
	}

	public void setColor(int color) {
		// Linear search in which the first match wins, so a color that appears more than once in
		// the table gets its lowest index. A value with alpha below 0xFF never equals an opaque
		// table entry and is stored as custom.
		for (int i=0; i< 256; i++) {
			if (PALETTE[i]==color) {
				index = i;
				return;
			}
		}
		// Only the custom path writes color, so after a miss index -1 and color always agree.
		index = -1;
		this.color = color;
	}

	public void copyFrom(PaletteColor other) {
		// Both fields are copied as they are, so a leftover custom color travels with a palette
		// index too.
		index = other.index;
		color = other.color;
	}

	public void readFrom(BinaryReader in) throws IOException {
		// The second short is read and dropped, matching the zero short that writeTo puts after
		// the index.
		index = in.readShort();
		in.readShort();
		// A stored 0x00112233 becomes 0xFF332211: red and blue trade places, green stays, and
		// alpha is forced to 0xFF whatever the top byte held.
		int val = in.readInt();
		// stored with red and blue swapped
		color = (0xff0000&val)>>16 | ((0xff&val)<<16) | 0xff00&val | 0xff000000;
	}

	public void writeTo(BinaryWriter out) throws IOException {
		// The cast to short keeps -1, 0..255 and 256 intact, since all fit in 16 bits.
		out.writeShort((short)index);
		out.writeShort((short)0);
		// The inverse swap with the alpha byte dropped: 0xFF332211 is written as 0x00112233, so a
		// custom alpha comes back from readFrom as 0xFF.
		out.writeInt((0xff&color)<<16 | 0xff00&color | (0xff0000&color)>>16);
	}

	public boolean isByLayer() {
		return index==256;
	}
	
	public boolean isCustom() {
		return index==-1;
	}
	
	public int getColor() {
		// Palette indices are checked first, then the custom marker; index 5 gives PALETTE[5] and
		// -1 gives color.
		if (index>=0 && index<256) return PALETTE[index];
		if (isCustom()) return color;
		// Any other index, including 256 (by layer), gives 0, which is fully transparent.
		return 0;
	}
}
