package com.dropbox.client2.a;

/**
 * Stand-in for the Dropbox SDK's exception for an unlinked session (obfuscated name j).
 */
public class j extends a_2 {
	public j(String message) {
		super(message);
	}
}
