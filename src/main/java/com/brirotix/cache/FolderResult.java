/*
 * Outcome of one fetchFolder call: a success flag, the folder metadata, which can be null even on
 * success, and error text, with setError falling back to toString.
 */
package com.brirotix.cache;

import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.exception.DropboxException;

class FolderResult {
	final FolderSyncTask owner;
	boolean success = false;
	Entry folder = null;
	String error = null;

	FolderResult(FolderSyncTask owner) {
		this.owner = owner;
	}

	void setError(DropboxException e) {
		error = e.getLocalizedMessage();
		if (error == null)
			error = e.toString();
	}
}
