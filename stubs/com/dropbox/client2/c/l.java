package com.dropbox.client2.c;

/**
 * Stand-in for the Dropbox SDK's app key pair (obfuscated name l).
 */
public class l {
	public final String key;

	public l(String key, String secret) {
		this.key = key;
	}
}
