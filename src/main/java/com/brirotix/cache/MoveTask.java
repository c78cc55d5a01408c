/*
 * Moves one file from the service's saved remote folder into its current remote folder. It logs
 * and stops when either folder is unset, when the file isn't found, or when the current path,
 * compared ignoring case, isn't the destination.
 */
package com.brirotix.cache;

import android.util.Log;

class MoveTask implements Runnable {
	final GoogleDriveService manager;
	String sourceName;
	String destFolder;

	MoveTask(GoogleDriveService manager, String sourceName, String destFolder) {
		this.manager = manager;
		this.sourceName = sourceName;
		this.destFolder = destFolder;
	}

	@Override
	public void run() {
		Log.i("DocReaderGDrive", "Move file " + sourceName + " to folder " + destFolder);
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

		if (!manager.remoteFolder.path.equalsIgnoreCase(destFolder)) {
			Log.e("DocReaderGDrive", "Destination folder differ from target folder!");
			return;
		}

		if (manager.remoteFolder.moveFile(df.id, df.fileName, manager.savedRemoteFolder.folderId,
				sourceName)) {
			// The entry leaves the saved folder's listing only after the remote move reports
			// success, so a failed move leaves it listed.
			manager.savedRemoteFolder.removeFromCache(df.path);
		}
	}
}
