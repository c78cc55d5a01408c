package com.dropbox.client2.android;

import android.content.Context;

/**
 * Stand-in for the Dropbox SDK's Android session (obfuscated name a_2). Sign-in is played plainly:
 * the session is linked, with a local token, once authentication starts.
 */
public class a_2 {
	final com.dropbox.client2.c.l keys;
	String token;
	boolean started;

	public a_2(com.dropbox.client2.c.l keys) {
		this.keys = keys;
	}

	/** Sets the access token. */
	public void a(String token) {
		this.token = token;
	}

	/** Starts authentication. */
	public void a(Context context) {
		started = true;
		token = "local-" + keys.key;
	}

	/** Whether authentication started and is not finished yet. */
	public boolean a() {
		return started;
	}

	/** Finishes authentication. */
	public void b() {
		if (!started)
			throw new IllegalStateException("Authentication was not started");
		started = false;
	}

	public String e() {
		return token;
	}

	/** Unlinks. */
	public void c() {
		token = null;
	}

	/** Whether the session is linked. */
	public boolean h() {
		return token != null;
	}
}
