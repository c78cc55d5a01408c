/*
 * Runnable that, when run, asks the service's remote folder to create a folder with the stored
 * name; the remote folder is read only at run time.
 */
package com.brirotix.cache;

class CreateFolderTask implements Runnable {
	final GoogleDriveService manager;
	String folderName;
	CreateFolderTask(GoogleDriveService manager, String name) {
		this.manager = manager;
		this.folderName = name;
	}

	@Override
	public void run() {
		// Does nothing when no remote folder is set.
		if (manager.remoteFolder!= null)
			manager.remoteFolder.createFolder(folderName);
	}
}
