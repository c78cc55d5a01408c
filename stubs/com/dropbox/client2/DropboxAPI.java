package com.dropbox.client2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import localserver.LocalServer;

/**
 * Stand-in for the Dropbox SDK's API client, DropboxAPI, with its Entry, UploadRequest and
 * DropboxFileInfo. A local folder plays the server: system property dropbox.server.dir, by default
 * java.io.tmpdir/dropbox-server. Calls need a linked session; a missing path is a 404.
 */
public class DropboxAPI<SESS_T extends AndroidAuthSession> {
	static final LocalServer server = new LocalServer("dropbox.server.dir", "dropbox-server");
	final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	File file(String path) throws DropboxException {
		if (!session.isLinked())
			throw new DropboxUnlinkedException("Not linked");
		return server.file(path);
	}

	File existing(String path) throws DropboxException {
		File file = file(path);
		if (!file.exists())
			throw new DropboxServerException(404, "Not found: " + path);
		return file;
	}

	Entry entry(File file, boolean list) throws DropboxException {
		Entry e = new Entry();
		e.path = server.path(file);
		e.isDir = file.isDirectory();
		e.bytes = e.isDir ? 0 : file.length();
		e.modified = RESTUtility.format().format(new Date(file.lastModified()));
		try {
			if (!e.isDir)
				e.rev = Long.toHexString(LocalServer.version(file));
		} catch (IOException ex) {
			throw new DropboxException(ex.toString());
		}
		if (e.isDir && list) {
			e.contents = new ArrayList<>();
			StringBuilder all = new StringBuilder();
			File[] children = file.listFiles();
			Arrays.sort(children);
			for (File child : children) {
				Entry c = entry(child, false);
				e.contents.add(c);
				all.append(c.path).append(':').append(c.rev).append('\n');
			}
			// A hash of this stub's own, built from the children's paths and revs, where Dropbox's
			// comes from its server.
			e.hash = Integer.toHexString(all.toString().hashCode());
		}
		return e;
	}

	/** Creates a folder. */
	public Entry createFolder(String path) throws DropboxException {
		File file = file(path);
		if (!file.mkdirs())
			throw new DropboxServerException(403, "Can't create folder " + path);
		return entry(file, false);
	}

	/** Uploads, overwriting, when the request's upload() is called. */
	public UploadRequest putFileOverwriteRequest(String path, InputStream in, long length, ProgressListener listener) throws DropboxException {
		file(path);
		return new UploadRequest(this, path, in, length, listener);
	}

	/** Downloads the file into out. */
	public DropboxFileInfo getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxException {
		// rev is ignored in this stub; the SDK downloads that revision, or the latest when rev is
		// null.
		File file = existing(path);
		long length = file.length();
		try (InputStream in = new FileInputStream(file)) {
			LocalServer.copy(in, out, 8192, n -> {
				if (listener != null)
					listener.onProgress(n, length);
				return true;
			});
		} catch (IOException e) {
			throw new DropboxException(e.toString());
		}
		return new DropboxFileInfo(entry(file, false));
	}

	/** Metadata, with a folder's contents when list is set; 304 when the folder's hash is unchanged. */
	public Entry metadata(String path, int limit, String hash, boolean list, String rev) throws DropboxException {
		// limit and rev are ignored here, while the SDK's metadata caps the listing at limit
		// entries and reads the given revision.
		Entry e = entry(existing(path), list);
		if (e.hash != null && e.hash.equals(hash))
			throw new DropboxServerException(304, "Not modified");
		return e;
	}

	/** Deletes a file or folder. */
	public void delete(String path) throws DropboxException {
		LocalServer.delete(existing(path));
	}

	/** Moves. */
	public Entry move(String from, String to) throws DropboxException {
		File src = existing(from), dst = file(to);
		if (dst.exists())
			throw new DropboxServerException(403, "Exists: " + to);
		dst.getParentFile().mkdirs();
		if (!src.renameTo(dst))
			throw new DropboxServerException(500, "Can't move " + from);
		return entry(dst, false);
	}

	/** Copies. */
	public Entry copy(String from, String to) throws DropboxException {
		File src = existing(from), dst = file(to);
		if (dst.exists())
			throw new DropboxServerException(403, "Exists: " + to);
		try {
			LocalServer.copy(src, dst);
		} catch (IOException e) {
			throw new DropboxException(e.toString());
		}
		return entry(dst, false);
	}

	/**
	 * An entry's metadata.
	 */
	public static class Entry {
		/** Folder contents, listed ones only. */
		public List<Entry> contents;
		/**
		 * Never set by this stub, so always false; the SDK sets it on deleted entries.
		 */
		public boolean isDeleted;
		public String path;
		public String rev;
		public boolean isDir;
		/** Size in bytes. */
		public long bytes;
		/** Modified, read by RESTUtility.parseDate. */
		public String modified;
		/** Hash of a listed folder. */
		public String hash;
	}

	/**
	 * An upload request: upload() uploads, overwriting, and abort() aborts it from another thread.
	 */
	public static class UploadRequest {
		final DropboxAPI<?> api;
		final String path;
		final InputStream in;
		final long length;
		final ProgressListener listener;
		volatile boolean aborted;

		UploadRequest(DropboxAPI<?> api, String path, InputStream in, long length, ProgressListener listener) {
			this.api = api;
			this.path = path;
			this.in = in;
			this.length = length;
			this.listener = listener;
		}

		public Entry upload() throws DropboxException {
			File file = api.file(path);
			try {
				boolean done = LocalServer.write(file, in, 8192, n -> {
					if (listener != null)
						listener.onProgress(n, length);
					return !aborted;
				});
				if (!done)
					throw new DropboxPartialFileException("Upload cancelled");
			} catch (IOException e) {
				throw new DropboxException(e.toString());
			}
			return api.entry(file, false);
		}

		public void abort() {
			aborted = true;
		}
	}

	/**
	 * A download's result: getMetadata() is the entry fetched.
	 */
	public static class DropboxFileInfo {
		final Entry entry;

		DropboxFileInfo(Entry entry) {
			this.entry = entry;
		}

		public Entry getMetadata() {
			return entry;
		}
	}
}
