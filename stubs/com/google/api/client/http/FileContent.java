package com.google.api.client.http;

import java.io.File;

/**
 * Stand-in for Google's file content of an upload (FileContent).
 */
public class FileContent {
	public final File file;

	public FileContent(String type, File file) {
		// The type is dropped here.
		this.file = file;
	}
}
