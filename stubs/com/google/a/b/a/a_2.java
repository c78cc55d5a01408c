package com.google.a.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import localserver.LocalServer;

/**
 * Stand-in for the Google Drive client (obfuscated name a_2): j() its files, i() its about and
 * d() its request factory. A local folder plays the server: system property gdrive.server.dir, by
 * default java.io.tmpdir/gdrive-server. A file's id is its URL-encoded path, its download URL its
 * file: URI. Every call needs an account set on the credential.
 */
public class a_2 {
	static final LocalServer server = new LocalServer("gdrive.server.dir", "gdrive-server");
	static final String FOLDER = "application/vnd.google-apps.folder";
	final com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;

	a_2(com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential) {
		this.credential = credential;
	}

	void check() throws IOException {
		if (credential.getSelectedAccountName() == null)
			throw new com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException(credential.newChooseAccountIntent());
	}

	static String id(File file) {
		return URLEncoder.encode(server.path(file), StandardCharsets.UTF_8);
	}

	File existing(String id) throws IOException {
		check();
		File file = server.file(URLDecoder.decode(id, StandardCharsets.UTF_8));
		if (!file.exists())
			throw new FileNotFoundException("File not found: " + id);
		return file;
	}

	File newFile(com.google.a.b.a.a.i info) throws IOException {
		return new File(existing(info.parents.get(0).id), info.k());
	}

	com.google.a.b.a.a.i info(File file) throws IOException {
		com.google.a.b.a.a.i info = new com.google.a.b.a.a.i().c(file.getName()).a(id(file))
				.b(file.isDirectory() ? FOLDER : "application/octet-stream");
		info.size = file.isDirectory() ? null : file.length();
		info.modified = file.lastModified();
		info.version = LocalServer.version(file);
		info.downloadUrl = file.isDirectory() ? null : file.toURI().toString();
		return info;
	}

	public Files j() {
		return new Files();
	}

	public About i() {
		return new About();
	}

	public Download d() {
		return new Download(null);
	}

	public class Files {
		public i a() {
			return new i(a_2.this);
		}

		/** Deletes. */
		public h a(String id) {
			return new h(r -> {
				LocalServer.delete(existing(id));
				return null;
			});
		}

		/** Inserts a file with its content. */
		public h a(com.google.a.b.a.a.i info, com.google.api.client.http.FileContent content) {
			return new h(r -> info(r.b().send(content, newFile(info))));
		}

		/** Updates a file's content. */
		public j a(String id, com.google.a.b.a.a.i info, com.google.api.client.http.FileContent content) {
			return new j(r -> info(r.b().send(content, existing(id))));
		}

		/** Inserts a folder, or an empty file. */
		public h a(com.google.a.b.a.a.i info) {
			return new h(r -> {
				File file = newFile(info);
				if (!(FOLDER.equals(info.i()) ? file.mkdir() : file.createNewFile()))
					throw new IOException("Can't create " + info.k());
				return info(file);
			});
		}

		/** Patches: renames, and moves to the parent added. */
		public h b(String id, com.google.a.b.a.a.i info) {
			return new h(r -> {
				File src = existing(id);
				File dst = new File(r.addParent != null ? existing(r.addParent) : src.getParentFile(), info.k());
				if (!dst.equals(src) && (dst.exists() || !src.renameTo(dst)))
					throw new IOException("Can't move " + id + " to " + info.k());
				return info(dst);
			});
		}

		/** Copies. */
		public h a(String id, com.google.a.b.a.a.i info) {
			return new h(r -> {
				File dst = newFile(info);
				LocalServer.copy(existing(id), dst);
				return info(dst);
			});
		}
	}

	/** The about resource and its get request in one. */
	public class About {
		public About a() {
			return this;
		}

		public About a(String fields) {
			return this;
		}

		public com.google.a.b.a.a.a_2 f() throws IOException {
			check();
			return new com.google.a.b.a.a.a_2(id(server.root()));
		}
	}

	/** The request factory, a download request and its response in one. */
	public class Download {
		final String url;

		Download(String url) {
			this.url = url;
		}

		public Download a(com.google.api.client.http.GenericUrl request) {
			return new Download(request.url);
		}

		public Download o() {
			return this;
		}

		public InputStream g() throws IOException {
			check();
			return new FileInputStream(new File(URI.create(url)));
		}
	}
}
