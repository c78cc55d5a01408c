package com.google.a.b.a;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Drive files list request (obfuscated name i). Only the query
 * "'<folder id>' in parents" is read; the whole folder comes in one page.
 */
public class i {
	final a_2 drive;
	String query, pageToken;

	i(a_2 drive) {
		this.drive = drive;
	}

	public i a(String fields) {
		return this;
	}

	public i c(String q) {
		query = q;
		return this;
	}

	public i d(String token) {
		pageToken = token;
		return this;
	}

	public String i() {
		return pageToken;
	}

	public com.google.a.b.a.a.o f() throws IOException {
		File[] files = drive.existing(query.substring(1, query.indexOf('\'', 1))).listFiles();
		Arrays.sort(files);
		List<com.google.a.b.a.a.i> items = new ArrayList<>();
		for (File file : files)
			items.add(drive.info(file));
		return new com.google.a.b.a.a.o(items);
	}
}
