package com.google.a.a.b.a.a.b.a;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;

/**
 * Stand-in for Google's account credential for Android (obfuscated name a_2). Sign-in is played
 * plainly: b() is an account chooser intent, and whoever plays the host answers it by handing an
 * account name to a(String).
 */
public class a_2 {
	String account;

	public static a_2 a(Context context, Collection<String> scopes) {
		return new a_2();
	}

	public a_2 a(String accountName) {
		account = accountName;
		return this;
	}

	public String a() {
		return account;
	}

	public Intent b() {
		return AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, null, null, null, null);
	}
}
