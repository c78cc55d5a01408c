package com.dropbox.client2;

/**
 * Stand-in for the Dropbox SDK's download result (obfuscated name h): b() is the entry fetched.
 */
public class h {
	final f entry;

	h(f entry) {
		this.entry = entry;
	}

	public f b() {
		return entry;
	}
}
