package com.google.a.b.a.a;

import java.util.List;

/**
 * Stand-in for a page of a Drive file list (obfuscated name o); the whole folder is one page.
 */
public class o {
	final List<i> items;

	public o(List<i> items) {
		this.items = items;
	}

	public List<i> a() {
		return items;
	}

	/** Next page token: none. */
	public String e() {
		return null;
	}
}
