package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;

/**
 * Stand-in for Google's account credential for Android (GoogleAccountCredential). Sign-in is
 * played plainly: newChooseAccountIntent() is an account chooser intent, and whoever plays the
 * host answers it by handing an account name to setSelectedAccountName(String).
 */
public class GoogleAccountCredential {
	String account;

	public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
		return new GoogleAccountCredential();
	}

	public GoogleAccountCredential setSelectedAccountName(String accountName) {
		// Any name is kept here; the library keeps it only if the device has such an account.
		account = accountName;
		return this;
	}

	public String getSelectedAccountName() {
		return account;
	}

	public Intent newChooseAccountIntent() {
		return AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, null, null, null, null);
	}
}
