package com.brirotix.cache;

/**
 * success stays false unless a fetch sets it. error is null on success.
 */
class FolderResult {
	final FolderSyncTask owner;
	boolean success = false;
	com.dropbox.client2.f folder = null;
	String error = null;

	FolderResult(FolderSyncTask fileSyncTask) {
		this.owner = fileSyncTask;
	}

	/**
	 * Falls back to toString() when there is no localized message.
	 */
	void setError(com.dropbox.client2.a.a_2 e) {
		error = e.getLocalizedMessage();
		if (error == null)
			error = e.toString();
	}
}
