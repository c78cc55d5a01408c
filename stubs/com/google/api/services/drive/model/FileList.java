package com.google.api.services.drive.model;

import java.util.List;

/**
 * Stand-in for a page of a Drive file list (FileList); the whole folder is one page.
 */
public class FileList {
	final List<File> items;

	public FileList(List<File> items) {
		this.items = items;
	}

	public List<File> getItems() {
		return items;
	}

	/** Next page token: none. */
	public String getNextPageToken() {
		return null;
	}
}
