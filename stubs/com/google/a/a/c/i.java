package com.google.a.a.c;

/**
 * Stand-in for Google's URL of a request (obfuscated name i).
 */
public class i {
	public final String url;

	public i(String url) {
		this.url = url;
	}
}
