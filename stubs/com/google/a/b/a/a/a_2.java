package com.google.a.b.a.a;

/**
 * Stand-in for the Drive "about" resource (obfuscated name a_2): a() is the root folder's id.
 */
public class a_2 {
	final String rootFolderId;

	public a_2(String rootFolderId) {
		this.rootFolderId = rootFolderId;
	}

	public String a() {
		return rootFolderId;
	}
}
