package com.dropbox.client2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Dropbox SDK's upload request (obfuscated name i): b() uploads, overwriting,
 * and a() aborts it from another thread.
 */
public class i {
	final a_2<?> api;
	final String path;
	final InputStream in;
	final long length;
	final j listener;
	volatile boolean aborted;

	i(a_2<?> api, String path, InputStream in, long length, j listener) {
		this.api = api;
		this.path = path;
		this.in = in;
		this.length = length;
		this.listener = listener;
	}

	public f b() throws com.dropbox.client2.a.a_2 {
		java.io.File file = api.file(path);
		try {
			boolean done = localserver.LocalServer.write(file, in, 8192, n -> {
				if (listener != null)
					listener.a(n, length);
				return !aborted;
			});
			if (!done)
				throw new com.dropbox.client2.a.e("Upload cancelled");
		} catch (IOException e) {
			throw new com.dropbox.client2.a.a_2(e.toString());
		}
		return api.entry(file, false);
	}

	public void a() {
		aborted = true;
	}
}
