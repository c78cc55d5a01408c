/*
 * run passes the main file to fetch. fetch either asks the given remote folder or, when there is
 * none, accepts an existing cached file. On a remote failure fetch stores the folder's lastError
 * in error, which run hands to onError. Markups use the same fetch against the markup folder, with
 * no progress callback.
 */
package com.brirotix.cache;

import android.util.Log;

import java.io.File;
import java.util.Iterator;

/**
 * Fetches one file into the local cache, then the markups stored for it in the markup folder, and
 * reports to the listener.
 */
class DownloadTask implements Runnable {
	final GoogleDriveService manager;
	DownloadCallback listener;
	String path;
	String error;

	DownloadTask(GoogleDriveService manager, String path, DownloadCallback listener) {
		this.manager = manager;
		this.path = path;
		this.listener = listener;
	}

	boolean download(File file) {
		Log.i("DocReaderGDrive", "Downloading file: " + path);
		// A null remoteFolder means offline, and the result then depends only on whether the
		// cached file already exists.
		return fetch(path, file, listener, manager.remoteFolder);
	}

	boolean fetch(String path, File file, DownloadCallback listener,
			DriveFolder remoteDir) {
		boolean result;
		if (remoteDir == null) {
			Log.i("DocReaderGDrive", "Offline mode: using cached file.");
			result = file.exists();
		} else {
			result = remoteDir.downloadFile(path, file, listener);
			if (!result) {
				// error is set only on a remote failure, so an offline miss calls onError with a
				// null error.
				this.error = remoteDir.lastError;
			}
		}
		return result;
	}

	@Override
	public void run() {
		File localFile = manager.getLocalFile(path);
		boolean result = download(localFile);
		if (!result) {
			listener.onError(error);
		} else {
			// Download markups
			if (manager.markupFolder != null) {
				String fileName = GoogleDriveService.fileName(path);
				File markupDir = new File(localFile.getParentFile(), "Markup");

				Iterator<DriveFile> it = manager.markupFolder.iterator();
				while (it.hasNext()) {
					DriveFile df = it.next();
					if (!df.isMarkupFor(fileName))
						continue;

					Log.i("DocReaderGDrive", "Downloading markup file: "
							+ df.path);
					// Markups are cached in a "Markup" folder beside the document, under their
					// file name.
					File markupCacheFile = new File(markupDir, df.fileName);
					// A markup failure only changes result for the log line below; it never turns
					// the call into onError.
					result = fetch(df.path, markupCacheFile, null,
							manager.markupFolder);
					Log.i("DocReaderGDrive", "Markup file downloaded: "
							+ markupCacheFile.getAbsolutePath() + ", Result = "
							+ result);
				}
			}
			// The second argument is true when no remote folder was set, meaning the cached copy
			// was used.
			listener.onDownloaded(localFile, manager.remoteFolder == null);
		}
	}
}
