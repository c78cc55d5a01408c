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
 * directory's file cached.rev. A missing directory or file reads as an empty index.
 */
class RevisionCache {
	final File file;
	final Properties revisions = new Properties();

	RevisionCache(File dir) {
		file = new File(dir, "cached.rev");
		try (InputStream in = new FileInputStream(file)) {
			revisions.load(in);
		} catch (IOException e) {
			// no index yet
		}
	}

	String getRevision(String path) {
		return revisions.getProperty(path);
	}

	void setRevision(String path, String revision) {
		revisions.setProperty(path, revision);
	}

	void removeRevision(String path) {
		revisions.remove(path);
	}

	void clear() {
		revisions.clear();
	}

	/**
	 * Creates the directory when it is missing; a write failure is only logged.
	 */
	void saveToFile() {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			revisions.store(out, null);
		} catch (IOException e) {
			Log.e("RevisionCache", "Failed to save " + file.getAbsolutePath(), e);
		}
	}
}
