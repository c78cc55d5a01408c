package com.brirotix.cache;

import android.util.Log;

import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;

/**
 * Runs on the storage's executor. For each path it deletes the local copy and its revision entry,
 * then calls cache.api.delete. With markupIncluded it does the same for matching .mkp entries.
 */
class CacheCleanupTask implements Runnable {
	final DropboxStorage cache;
	String[] paths;
	boolean markupIncluded;

	CacheCleanupTask(DropboxStorage cache, String[] paths, boolean markupIncluded) {
		this.cache = cache;
		this.paths = paths;
		this.markupIncluded = markupIncluded;
	}

	/**
	 * Returns true only if no DropboxException is thrown. The local file and revision entry are
	 * removed before the remote call, so they are gone even when that call fails.
	 */
	boolean deleteRemoteFile(String path) {
		boolean result = false;

		try {
			File cachedFile = cache.getLocalFile(path);
			cachedFile.delete();

			RevisionCache revisions = new RevisionCache(cachedFile.getParentFile());
			revisions.removeRevision(path);
			revisions.saveToFile();

			cache.api.delete(path);

			Log.i("SheetReaderDropBox", "Remote file was deleted: " + path);
			result = true;
		} catch (DropboxException e) {
			Log.e("SheetReaderDropBox", "Failed to delete file: " + path, e);
		}

		return result;
	}

	@Override
	public void run() {
		boolean result = true;
		
		for (int i = 0; i < paths.length; i++) {
			if (!deleteRemoteFile(paths[i])) {
				result = false;
			}

			// Needs the dot after the name. For "song.pdf", "song.pdf.mkp" and "song.pdf.1.mkp"
			// match, but "song.pdfx.mkp" does not.
			if (markupIncluded && cache.markupMetadata != null && cache.markupMetadata.contents != null) {
				String name = DropboxStorage.getFileName(paths[i]);
				for (Entry item : cache.markupMetadata.contents) {
					if (!item.isDeleted && !item.isDir) {
						String markupName = DropboxStorage.getFileName(item.path);
						if (markupName.startsWith(name + ".") && markupName.endsWith(".mkp")) {
							if (!deleteRemoteFile(item.path)) {
								result = false;
							}
						}
					}
				}
			}
		}

		// Called once per run. The result is false if any single deletion failed.
		if (cache.listener != null) {
			cache.listener.onSyncFinished(result);
		}
	}
}
