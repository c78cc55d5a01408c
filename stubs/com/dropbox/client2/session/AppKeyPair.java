package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox SDK's app key pair.
 */
public class AppKeyPair {
	public final String key;

	public AppKeyPair(String key, String secret) {
		// The secret is not kept, unlike the SDK's.
		this.key = key;
	}
}
