package com.google.api.services.drive.model;

/**
 * Stand-in for the Drive "about" resource (About): getRootFolderId() is the root folder's id.
 */
public class About {
	final String rootFolderId;

	public About(String rootFolderId) {
		this.rootFolderId = rootFolderId;
	}

	public String getRootFolderId() {
		return rootFolderId;
	}
}
