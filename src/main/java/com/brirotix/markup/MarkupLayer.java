/*
 * Describes one markup layer: its id, name, visibility, lock flag, an optional data string and the
 * style fields of MarkupStyle, read and written in the markup file's binary layout.
 */
package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MarkupLayer extends MarkupStyle {

	int layerId = 0;
	String name;
	boolean visible = true;
	boolean locked = false;
	String data;

	/**
	 * Leaves id 0 and no name; readFrom fills both.
	 */
	MarkupLayer() {
	}

	MarkupLayer(int id) {
		layerId = id;
		name = "Layer " + layerId;
	}

	public int getLayerId() {
		return layerId;
	}

	@Override
	void readFrom(BinaryReader br) throws IOException {
		layerId = br.readInt();
		name = br.readString();
		visible = br.readBoolean();
		locked = br.readBoolean();
		// The count is the byte length of an extra block whose first int is a tag; only tag 1
		// carries the data string.
		final int count = br.readInt();
		if (count > 0) {
			byte buf[] = readBlock(br, count);
			final ByteArrayInputStream bai = new ByteArrayInputStream(buf);
			final BinaryReader bsr = new BinaryReader(bai);
			if (bsr.readInt() == 0x01)
				data = bsr.readString();
			bai.close();
		} else
			data = null;
		super.readFrom(br);
	}

	private static byte[] readBlock(BinaryReader br, int count) throws IOException {
		final ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// Bytes are read in pieces of at most 8192, so a count of 10000 reads 8192 bytes and then
		// 1808 into a fresh array.
		final byte chunk[] = new byte[Math.min(count, 8192)];
		int remaining = count;
		while (remaining > 0) {
			final int len = Math.min(remaining, chunk.length);
			final byte part[] = len == chunk.length ? chunk : new byte[len];
			br.readBytes(part);
			bao.write(part, 0, len);
			remaining -= len;
		}
		return bao.toByteArray();
	}

	@Override
	void writeTo(BinaryWriter bw) throws IOException {
		bw.writeInt(layerId);
		bw.writeString(name);
		bw.writeBoolean(visible);
		bw.writeBoolean(locked);
		// Writes a zero block length, so data is not saved.
		bw.writeInt(0);

		super.writeTo(bw);
	}

}
