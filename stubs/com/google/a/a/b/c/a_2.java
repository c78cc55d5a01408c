package com.google.a.a.b.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import localserver.LocalServer;

/**
 * Stand-in for Google's media uploader (obfuscated name a_2): sends the content in chunks,
 * telling the listener after each; an interrupted thread stops it.
 */
public class a_2 {
	int chunk = 262144;
	c listener;
	long bytes;
	b state;

	/** Direct upload or not: one way here. */
	public void a(boolean direct) {
	}

	public void a(int chunkSize) {
		chunk = chunkSize;
	}

	public void a(c progressListener) {
		listener = progressListener;
	}

	public long b() {
		return bytes;
	}

	public b c() {
		return state;
	}

	public File send(com.google.a.a.c.f content, File dst) throws IOException {
		try (InputStream in = new FileInputStream(content.file)) {
			boolean done = LocalServer.write(dst, in, chunk, n -> {
				bytes = n;
				state = b.MEDIA_IN_PROGRESS;
				if (listener != null)
					listener.a(this);
				return !Thread.currentThread().isInterrupted();
			});
			if (!done)
				throw new InterruptedIOException("Upload cancelled");
		}
		state = b.MEDIA_COMPLETE;
		if (listener != null)
			listener.a(this);
		return dst;
	}
}
