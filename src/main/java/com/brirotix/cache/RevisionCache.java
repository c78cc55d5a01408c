/*
 * Stores a revision string per remote path for one local cache directory in a Properties file.
 * Each change loads the whole file, edits it and writes it back while holding a lock on the class.
 * That way, instances on the same directory see each other's changes and concurrent changes are
 * not lost. Reads take the same lock, so they never see a file that store is part way through
 * writing.
 */
package com.brirotix.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Revisions of the files cached in one local directory, keyed by remote path and kept in the
 * directory's file cached.rev. A missing directory or file reads as an empty index. Every read
 * and change goes to the file at once, so the objects that tasks make on the same directory
 * never undo each other's changes.
 */
class RevisionCache {
	final File file;

	RevisionCache(File dir) {
		file = new File(dir, "cached.rev");
	}

	/**
	 * Null when the path has no revision, including when the index file is missing.
	 */
	String getRevision(String path) {
		return load().getProperty(path);
	}

	void setRevision(String path, String revision) {
		// The lock is on the class, not the instance, because several instances may share one
		// file; load and store run inside it as one step.
		synchronized (RevisionCache.class) {
			Properties revisions = load();
			revisions.setProperty(path, revision);
			store(revisions);
		}
	}

	void removeRevision(String path) {
		synchronized (RevisionCache.class) {
			Properties revisions = load();
			revisions.remove(path);
			store(revisions);
		}
	}

	void clear() {
		synchronized (RevisionCache.class) {
			store(new Properties());
		}
	}

	/**
	 * Every change is already on disk: this only writes an empty index, and the directory, where
	 * there is none yet.
	 */
	void saveToFile() {
		synchronized (RevisionCache.class) {
			if (!file.exists())
				store(new Properties());
		}
	}

	private Properties load() {
		Properties revisions = new Properties();
		synchronized (RevisionCache.class) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				revisions.load(in);
			} catch (IOException e) {
				// no index yet
			} finally {
				close(in);
			}
		}
		return revisions;
	}

	/**
	 * A write failure is only logged.
	 */
	private void store(Properties revisions) {
		// Creates the cache directory when missing; if that fails, the open below throws and the
		// error is logged.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			revisions.store(out, null);
		} catch (IOException e) {
			Log.e("RevisionCache", "Failed to save " + file.getAbsolutePath(), e);
		} finally {
			close(out);
		}
	}

	/**
	 * Null streams are skipped, as when the open itself failed.
	 */
	private static void close(java.io.Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
