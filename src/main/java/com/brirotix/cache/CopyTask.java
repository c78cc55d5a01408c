/*
 * Copies one file, found by path in the service's saved remote folder, into its current remote
 * folder. It logs and stops when either folder is unset, when the file isn't found, or when the
 * current folder isn't the requested destination.
 */
package com.brirotix.cache;

import android.util.Log;

class CopyTask implements Runnable {
	final GoogleDriveService manager;
	String sourceName;
	String destFolder;
	CopyTask(GoogleDriveService manager, String sourceName, String destFolder) {
		this.manager = manager;
		this.sourceName = sourceName;
		this.destFolder = destFolder;
	}

	@Override
	public void run() {
		Log.i("DocReaderGDrive", "Copy file " + sourceName + " to folder " + destFolder);
		if (manager.savedRemoteFolder == null) {
			Log.e("DocReaderGDrive", "No source folder!");
			return;
		}
		
		DriveFile df = manager.savedRemoteFolder.findByPath(sourceName);
		if (df == null) {
			Log.e("DocReaderGDrive", "Source file is not found in folder!");
			return;
		}

		if (manager.remoteFolder == null) {
			Log.e("DocReaderGDrive", "No destination folder folder!");
			return;
		}

		// The comparison ignores case, so a destFolder of "/Docs" matches a current path of
		// "/docs".
		if (!manager.remoteFolder.path.equalsIgnoreCase(destFolder)) {
			Log.e("DocReaderGDrive", "Destination folder differ from target folder!");
			return;
		}
		
		manager.remoteFolder.copyFile(df.id, df.fileName, sourceName);
	}
}
