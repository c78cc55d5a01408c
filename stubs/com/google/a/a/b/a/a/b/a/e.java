package com.google.a.a.b.a.a.b.a;

import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for Google's "user must authorize" exception (obfuscated name e); d() is the intent
 * that asks the user.
 */
public class e extends IOException {
	final Intent intent;

	public e(Intent intent) {
		super("User authorization is required");
		this.intent = intent;
	}

	public Intent d() {
		return intent;
	}
}
