package com.google.api.client.extensions.android.http;

/**
 * Stand-in for Google's HTTP transport for Android (AndroidHttp.newCompatibleTransport()): nothing
 * to carry, the Drive stand-in reaches its local folder directly.
 */
public class AndroidHttp {
	public static AndroidHttp newCompatibleTransport() {
		return new AndroidHttp();
	}
}
