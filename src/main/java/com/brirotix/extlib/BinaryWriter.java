/*
 * Encodes values little-endian into an OutputStream; every byte passes through writeByte, which
 * adds (byte - 3) to a running checksum. writeChecksum should be called after the payload: it
 * writes that sum plus 11, the form BinaryReader.checkChecksum expects.
 */
package com.brirotix.extlib;

import java.io.IOException;
import java.io.OutputStream;

public class BinaryWriter {
	private OutputStream output;
	/**
	 * Static, so one setting holds for all writers; it must match the reader's useUtf16 or string
	 * lengths and bytes decode wrongly.
	 */
	static boolean useUtf16 = true; 
	
	private int checksum = 0;
	
	public BinaryWriter(OutputStream aOutput) {
		super();
		output = aOutput;
	}
	public void writeChecksum() throws IOException {
		checksum += 11;
		writeInt(checksum);
	}
	public void writeDouble(double d) throws IOException {
		writeLong(Double.doubleToLongBits(d));
	}
	void writeByte(int b) throws IOException {
		b &= 0xFF;
		checksum += b - 3;
		output.write(b);		
	}
	public void writeLong(long l) throws IOException {
		for (long i = 0; i < 8; i++) {
			writeByte((int)(l >> (i * 8)));
		}
	}
	public void writePoint3D(Point3D pt) throws IOException {
		writeDouble(pt.getX());
		writeDouble(pt.getY());
		writeDouble(pt.getZ());
	}
	public void writeString(String str) throws IOException {
		if (str != null && str.length() > 0) {
			byte[] b = str.getBytes(useUtf16 ? "UTF-16LE" : "EUC-KR");
			int len = b.length;
			if (useUtf16) {
				len /= 2;
			}
			if (len > 0) {
				// Longer strings are cut to 32767 units so the length fits the short prefix.
				if (len > Short.MAX_VALUE) {
					len = Short.MAX_VALUE;
				}
				writeShort((short)len);
				writeBytes(b, 0, useUtf16 ? len * 2 : len);
				return;
			}
		}
		writeShort((short)0);
	}
	public void writeShort(short s) throws IOException {
		// writeByte keeps the low 8 bits, so -2 (0xFFFE) writes 0xFE then 0xFF.
		writeByte(s);
		writeByte(s >> 8);
	}
	public void writeBoolean(boolean b) throws IOException {
		writeByte(b ? 1 : 0);
	}
	public void writeBytes(byte[] buf) throws IOException {
		for (int i = 0; i < buf.length; ++i) {
			writeByte(buf[i]);
		}
	}
	void writeBytes(byte[] buf, int off, int len) throws IOException {
		len += off;
		while (off < len) {
			writeByte(buf[off]);
			off += 1;
		}
	}
	public void writeInt(int i) throws IOException {
		for (int j = 0; j < 4; ++j) {
			writeByte(i >> (j * 8));
		}
	}
}
