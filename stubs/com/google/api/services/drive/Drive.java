package com.google.api.services.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.json.gson.GsonFactory;

import localserver.LocalServer;

/**
 * Stand-in for the Google Drive client (Drive, API v2): files() its files, about() its about and
 * getRequestFactory() its request factory. A local folder plays the server: system property
 * gdrive.server.dir, by default java.io.tmpdir/gdrive-server. A file's id is its URL-encoded path,
 * its download URL its file: URI. Every call needs an account set on the credential.
 */
public class Drive {
	static final LocalServer server = new LocalServer("gdrive.server.dir", "gdrive-server");
	static final String FOLDER = "application/vnd.google-apps.folder";
	final GoogleAccountCredential credential;

	Drive(GoogleAccountCredential credential) {
		this.credential = credential;
	}

	void check() throws IOException {
		if (credential.getSelectedAccountName() == null)
			throw new UserRecoverableAuthIOException(credential.newChooseAccountIntent());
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

	File newFile(com.google.api.services.drive.model.File info) throws IOException {
		return new File(existing(info.parents.get(0).id), info.getTitle());
	}

	com.google.api.services.drive.model.File info(File file) throws IOException {
		com.google.api.services.drive.model.File info = new com.google.api.services.drive.model.File()
				.setTitle(file.getName()).setId(id(file))
				.setMimeType(file.isDirectory() ? FOLDER : "application/octet-stream");
		info.size = file.isDirectory() ? null : file.length();
		info.modified = file.lastModified();
		info.version = LocalServer.version(file);
		info.downloadUrl = file.isDirectory() ? null : file.toURI().toString();
		return info;
	}

	public Files files() {
		return new Files();
	}

	public About about() {
		return new About();
	}

	public Download getRequestFactory() {
		return new Download(null);
	}

	/**
	 * Stand-in for the Drive client's builder (Drive.Builder).
	 */
	public static class Builder {
		final GoogleAccountCredential credential;

		public Builder(AndroidHttp transport, GsonFactory json, GoogleAccountCredential credential) {
			this.credential = credential;
		}

		public Builder setApplicationName(String name) {
			return this;
		}

		public Drive build() {
			return new Drive(credential);
		}
	}

	public class Files {
		public List list() {
			return new List();
		}

		public Delete delete(String fileId) {
			return new Delete(r -> {
				LocalServer.delete(existing(fileId));
				return null;
			});
		}

		/** Inserts a file with its content. */
		public Insert insert(com.google.api.services.drive.model.File info, FileContent content) {
			return new Insert(r -> info(r.getMediaHttpUploader().send(content, newFile(info))));
		}

		/** Updates a file's content. */
		public Update update(String fileId, com.google.api.services.drive.model.File info, FileContent content) {
			return new Update(r -> info(r.getMediaHttpUploader().send(content, existing(fileId))));
		}

		/** Inserts a folder, or an empty file. */
		public Insert insert(com.google.api.services.drive.model.File info) {
			return new Insert(r -> {
				File file = newFile(info);
				// A name already taken in the folder fails here, while Drive lets two files share
				// a title.
				if (!(FOLDER.equals(info.getMimeType()) ? file.mkdir() : file.createNewFile()))
					throw new IOException("Can't create " + info.getTitle());
				return info(file);
			});
		}

		/** Renames, and moves to the parent added. */
		public Patch patch(String fileId, com.google.api.services.drive.model.File info) {
			return new Patch(r -> {
				File src = existing(fileId);
				File dst = new File(r.addParent != null ? existing(r.addParent) : src.getParentFile(), info.getTitle());
				// An existing destination fails here, while Drive allows duplicate titles in a
				// folder.
				if (!dst.equals(src) && (dst.exists() || !src.renameTo(dst)))
					throw new IOException("Can't move " + fileId + " to " + info.getTitle());
				return info(dst);
			});
		}

		public Copy copy(String fileId, com.google.api.services.drive.model.File info) {
			return new Copy(r -> {
				File dst = newFile(info);
				LocalServer.copy(existing(fileId), dst);
				return info(dst);
			});
		}

		/**
		 * Stand-in for the Drive files list request (Drive.Files.List). Only the query
		 * "'<folder id>' in parents" is read; the whole folder comes in one page.
		 */
		public class List {
			String query, pageToken;

			/**
			 * Ignored; every field is filled, where Drive returns only those asked for.
			 */
			public List setFields(String fields) {
				return this;
			}

			public List setQ(String q) {
				query = q;
				return this;
			}

			public List setPageToken(String token) {
				pageToken = token;
				return this;
			}

			public String getPageToken() {
				return pageToken;
			}

			public com.google.api.services.drive.model.FileList execute() throws IOException {
				File[] files = existing(query.substring(1, query.indexOf('\'', 1))).listFiles();
				Arrays.sort(files);
				java.util.List<com.google.api.services.drive.model.File> items = new ArrayList<>();
				for (File file : files)
					items.add(info(file));
				return new com.google.api.services.drive.model.FileList(items);
			}
		}

		public class Insert extends DriveRequest {
			Insert(Op op) {
				super(op);
			}
		}

		public class Update extends DriveRequest {
			Update(Op op) {
				super(op);
			}
		}

		public class Patch extends DriveRequest {
			Patch(Op op) {
				super(op);
			}
		}

		public class Copy extends DriveRequest {
			Copy(Op op) {
				super(op);
			}
		}

		public class Delete extends DriveRequest {
			Delete(Op op) {
				super(op);
			}
		}
	}

	/** The about resource and its get request in one. */
	public class About {
		public About get() {
			return this;
		}

		public About setFields(String fields) {
			return this;
		}

		public com.google.api.services.drive.model.About execute() throws IOException {
			check();
			return new com.google.api.services.drive.model.About(id(server.root()));
		}
	}

	/** The request factory, a download request and its response in one. */
	public class Download {
		final String url;

		Download(String url) {
			this.url = url;
		}

		public Download buildGetRequest(GenericUrl request) {
			return new Download(request.url);
		}

		public Download execute() {
			return this;
		}

		public InputStream getContent() throws IOException {
			check();
			return new FileInputStream(new File(URI.create(url)));
		}
	}
}
