package com.google.api.client.http;

/**
 * Stand-in for Google's URL of a request (GenericUrl).
 */
public class GenericUrl {
	public final String url;

	public GenericUrl(String url) {
		this.url = url;
	}
}
