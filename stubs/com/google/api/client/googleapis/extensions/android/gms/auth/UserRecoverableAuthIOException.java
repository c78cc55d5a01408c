package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for Google's "user must authorize" exception (UserRecoverableAuthIOException);
 * getIntent() is the intent that asks the user.
 */
public class UserRecoverableAuthIOException extends IOException {
	final Intent intent;

	/**
	 * Takes the intent itself; the library's wraps a UserRecoverableAuthException.
	 */
	public UserRecoverableAuthIOException(Intent intent) {
		super("User authorization is required");
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
