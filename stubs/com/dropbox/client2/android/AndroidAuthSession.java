package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

/**
 * Stand-in for the Dropbox SDK's Android session. Sign-in is played plainly: the session is
 * linked, with a local token, once authentication starts.
 */
public class AndroidAuthSession {
	final AppKeyPair keys;
	String token;
	boolean started;

	public AndroidAuthSession(AppKeyPair keys) {
		this.keys = keys;
	}

	public void setOAuth2AccessToken(String token) {
		this.token = token;
	}

	public void startOAuth2Authentication(Context context) {
		started = true;
		// Links at once, without opening the sign-in activity that the SDK starts.
		token = "local-" + keys.key;
	}

	/** Whether authentication succeeded and is not finished yet: here, once it started. */
	public boolean authenticationSuccessful() {
		return started;
	}

	public void finishAuthentication() {
		if (!started)
			throw new IllegalStateException("Authentication was not started");
		started = false;
	}

	public String getOAuth2AccessToken() {
		return token;
	}

	public void unlink() {
		token = null;
	}

	public boolean isLinked() {
		return token != null;
	}
}
