package com.dropbox.client2.a;

/**
 * Stand-in for the Dropbox SDK's base exception (obfuscated name a_2).
 */
public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}
