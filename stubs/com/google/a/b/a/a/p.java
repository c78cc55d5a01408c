package com.google.a.b.a.a;

/**
 * Stand-in for a Drive parent reference (obfuscated name p).
 */
public class p {
	public String id;

	public p a(String parentId) {
		id = parentId;
		return this;
	}
}
