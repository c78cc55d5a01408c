package com.dropbox.client2.a;

/**
 * Stand-in for the Dropbox SDK's exception for a cancelled transfer (obfuscated name e).
 */
public class e extends a_2 {
	public e(String message) {
		super(message);
	}
}
