/*
 * Decodes little-endian values from an InputStream, one byte at a time through readUnsignedByte,
 * which adds (byte - 3) to a running checksum. checkChecksum must follow all payload reads it
 * covers: it reads a stored int, uncounted, and accepts when that int minus 11 equals the sum, as
 * BinaryWriter.writeChecksum writes it.
 */
package com.brirotix.extlib;

import java.io.IOException;
import java.io.InputStream;

public class BinaryReader {
	private InputStream input;
	public boolean useUtf16 = true; // strings are read as UTF-16LE if set, else as EUC-KR
	private int checksum = 0;
	private boolean checksumEnabled = true;
	
	public BinaryReader(InputStream input) {
		super();
		this.input = input;
	}
	/**
	 * Throws at end of stream instead of returning -1, so every multi-byte read fails rather than
	 * returning partial data.
	 */
	int readUnsignedByte() throws IOException {
		int b = input.read();
		if (b < 0) {
			throw new IOException("Not enough data in input stream!");
		}
		if (checksumEnabled) {
			checksum += b - 3;
		}
		return b;
	}
	public void readBytes(byte[] buf) throws IOException {
		readBytes(buf, 0, buf.length);
	}
	void readBytes(byte[] buf, int off, int len) throws IOException {
		len += off;
		while (off < len) {
			buf[off] = (byte)readUnsignedByte();
			off += 1;
		}
	}
	public boolean readBoolean() throws IOException {
		return readUnsignedByte() != 0;
	}
	public short readShort() throws IOException {
		// Low byte first: bytes 0x34, 0x12 give 0x1234, and the short cast makes 0xFF, 0xFF read
		// as -1.
		return (short)(readUnsignedByte() + (readUnsignedByte() << 8));
	}
	public int readInt() throws IOException {
		return (readUnsignedByte()) + (readUnsignedByte() << 8) + (readUnsignedByte() << 16) + (readUnsignedByte() << 24);
	}
	public long readLong () throws IOException {
		long l = 0;
		for(long i = 0; i < 8; i++){
	        // The long cast keeps shifts of 32 and more from wrapping.
	        l += ((long)readUnsignedByte()) << (8*i);
	    }
		return l;
	}
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}
	public String readString() throws IOException {
		// Length counts UTF-16 units if useUtf16 is set, otherwise bytes; zero or below gives
		// an empty string.
		int len = readShort();
		String s;
		if (len > 0) {
			byte[] b = new byte[useUtf16 ? len * 2 : len];
			readBytes(b);
			s = new String(b, useUtf16 ? "UTF-16LE" : "EUC-KR");
		} else {
			s = new String();
		}
		return s;
	}
	public Point3D readPoint3D() throws IOException {
		return new Point3D((float)readDouble(), (float)readDouble(), (float)readDouble());
	}
	public boolean checkChecksum() throws IOException {
		checksumEnabled = false;
		int savedChecksum = readInt();
		checksumEnabled = true;
		return (savedChecksum - 11 == checksum);
	}
}
