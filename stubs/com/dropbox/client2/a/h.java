package com.dropbox.client2.a;

/**
 * Stand-in for the Dropbox SDK's server error (obfuscated name h); b is the HTTP status.
 */
public class h extends a_2 {
	public final int b;

	public h(int status, String message) {
		super(status + " " + message);
		b = status;
	}
}
