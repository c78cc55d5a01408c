package com.google.a.b.a;

/**
 * Stand-in for the Drive client's builder (obfuscated name d).
 */
public class d {
	final com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;

	public d(com.google.api.client.extensions.android.http.AndroidHttp transport, com.google.api.client.json.gson.GsonFactory json, com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential) {
		this.credential = credential;
	}

	/** Application name. */
	public d i(String name) {
		return this;
	}

	public a_2 a() {
		return new a_2(credential);
	}
}
