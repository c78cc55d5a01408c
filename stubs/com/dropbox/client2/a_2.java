package com.dropbox.client2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import localserver.LocalServer;

/**
 * Stand-in for the Dropbox SDK's API client (obfuscated name a_2). A local folder plays the
 * server: system property dropbox.server.dir, by default java.io.tmpdir/dropbox-server. Calls need
 * a linked session; a missing path is a 404.
 */
public class a_2<S extends com.dropbox.client2.android.a_2> {
	static final LocalServer server = new LocalServer("dropbox.server.dir", "dropbox-server");
	final S session;

	public a_2(S session) {
		this.session = session;
	}

	public S a() {
		return session;
	}

	File file(String path) throws com.dropbox.client2.a.a_2 {
		if (!session.h())
			throw new com.dropbox.client2.a.j("Not linked");
		return server.file(path);
	}

	File existing(String path) throws com.dropbox.client2.a.a_2 {
		File file = file(path);
		if (!file.exists())
			throw new com.dropbox.client2.a.h(404, "Not found: " + path);
		return file;
	}

	f entry(File file, boolean list) throws com.dropbox.client2.a.a_2 {
		f e = new f();
		e.g = server.path(file);
		e.d = file.isDirectory();
		e.a = e.d ? 0 : file.length();
		e.e = m.format().format(new Date(file.lastModified()));
		try {
			if (!e.d)
				e.k = Long.toHexString(LocalServer.version(file));
		} catch (IOException ex) {
			throw new com.dropbox.client2.a.a_2(ex.toString());
		}
		if (e.d && list) {
			e.n = new ArrayList<>();
			StringBuilder all = new StringBuilder();
			File[] children = file.listFiles();
			Arrays.sort(children);
			for (File child : children) {
				f c = entry(child, false);
				e.n.add(c);
				all.append(c.g).append(':').append(c.k).append('\n');
			}
			e.b = Integer.toHexString(all.toString().hashCode());
		}
		return e;
	}

	/** Creates a folder. */
	public f a(String path) throws com.dropbox.client2.a.a_2 {
		File file = file(path);
		if (!file.mkdirs())
			throw new com.dropbox.client2.a.h(403, "Can't create folder " + path);
		return entry(file, false);
	}

	/** Uploads, overwriting, when the request's b() is called. */
	public i a(String path, InputStream in, long length, j listener) throws com.dropbox.client2.a.a_2 {
		file(path);
		return new i(this, path, in, length, listener);
	}

	/** Downloads the file into out. */
	public h a(String path, String rev, OutputStream out, j listener) throws com.dropbox.client2.a.a_2 {
		File file = existing(path);
		long length = file.length();
		try (InputStream in = new FileInputStream(file)) {
			LocalServer.copy(in, out, 8192, n -> {
				if (listener != null)
					listener.a(n, length);
				return true;
			});
		} catch (IOException e) {
			throw new com.dropbox.client2.a.a_2(e.toString());
		}
		return new h(entry(file, false));
	}

	/** Metadata, with a folder's contents when list is set; 304 when the folder's hash is unchanged. */
	public f a(String path, int limit, String hash, boolean list, String rev) throws com.dropbox.client2.a.a_2 {
		f e = entry(existing(path), list);
		if (e.b != null && e.b.equals(hash))
			throw new com.dropbox.client2.a.h(304, "Not modified");
		return e;
	}

	/** Deletes a file or folder. */
	public void b(String path) throws com.dropbox.client2.a.a_2 {
		LocalServer.delete(existing(path));
	}

	/** Moves. */
	public f b(String from, String to) throws com.dropbox.client2.a.a_2 {
		File src = existing(from), dst = file(to);
		if (dst.exists())
			throw new com.dropbox.client2.a.h(403, "Exists: " + to);
		dst.getParentFile().mkdirs();
		if (!src.renameTo(dst))
			throw new com.dropbox.client2.a.h(500, "Can't move " + from);
		return entry(dst, false);
	}

	/** Copies. */
	public f c(String from, String to) throws com.dropbox.client2.a.a_2 {
		File src = existing(from), dst = file(to);
		if (dst.exists())
			throw new com.dropbox.client2.a.h(403, "Exists: " + to);
		try {
			LocalServer.copy(src, dst);
		} catch (IOException e) {
			throw new com.dropbox.client2.a.a_2(e.toString());
		}
		return entry(dst, false);
	}
}
