package com.brirotix.cache;

class DeleteFileTask implements Runnable {
	final GoogleDriveService manager;
	String fileName;
	DeleteFileTask(GoogleDriveService manager, String sourceName) {
		this.manager = manager;
		this.fileName = sourceName;
	}

	@Override
	public void run() {
		// Does nothing when no remote folder is set.
		if (manager.remoteFolder!= null)
			manager.remoteFolder.createFolder(fileName);
	}
}
