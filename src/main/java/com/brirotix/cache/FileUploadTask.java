/*
 * Uploads one file to the storage's current remote folder, then each markup file, if any, to that
 * folder's Markup subfolder, and last asks the listener to refresh.
 */
package com.brirotix.cache;

import java.io.File;

class FileUploadTask implements Runnable {
	final DropboxStorage cache;
	File file;
	File[] markupFiles;

	FileUploadTask(DropboxStorage cache, File file, File[] markupFiles) {
		this.cache = cache;
		this.file = file;
		this.markupFiles = markupFiles;
	}

	@Override
	public void run() {
		// currentFolder is read when the task runs, not when it is queued.
		cache.uploadFile(file, this.cache.currentFolder);
		if (markupFiles != null) {
			String markupFolder = DropboxStorage.joinPath(this.cache.currentFolder, "Markup");
			for (File markupFile : markupFiles) {
				cache.uploadFile(markupFile, markupFolder);
			}
		}
		
		if (cache.listener != null) {
			cache.listener.onRefresh();
		}
	}
}
