/*
 * Deletes each given path from the service's current remote folder and, when asked, every markup
 * in the markup folder that belongs to that file. It then reports one combined success flag to the
 * service listener. Without a current remote folder nothing is deleted, yet the listener still
 * receives true.
 */
package com.brirotix.cache;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteFilesTask implements Runnable {
	final GoogleDriveService manager;
	String[] paths;
	boolean removeMarkups;

	DeleteFilesTask(GoogleDriveService manager, String[] paths,
			boolean removeMarkups) {
		this.manager = manager;
		this.paths = paths;
		this.removeMarkups = removeMarkups;
	}

	@Override
	public void run() {
		boolean result = true;
		if (manager.remoteFolder != null) {
			for (int i = 0; i < paths.length; i++) {
				// A failed delete clears the flag, but the loop goes on with the remaining paths.
				if (!manager.remoteFolder.deleteByPath(paths[i])) {
					result = false;
				}
				// Remove markups
				if (removeMarkups && manager.markupFolder != null) {
					String fileName = GoogleDriveService.fileName(paths[i]);

					// Matches are collected and removed from the markup listing after iterating,
					// not while iterating.
					ArrayList<DriveFile> removeList = new ArrayList<DriveFile>();
					Iterator<DriveFile> it = manager.markupFolder.iterator();
					while (it.hasNext()) {
						DriveFile df = it.next();
						if (df.isMarkupFor(fileName)) {
							removeList.add(df);
							if (!manager.markupFolder.deleteRemoteFile(df)) {
								result = false;
							}
						}
					}
					manager.markupFolder.removeAll(removeList);
				}
			}
		}
		// Notify listener
		if (manager.listener != null)
			manager.listener.onSyncFinished(result);
	}
}
