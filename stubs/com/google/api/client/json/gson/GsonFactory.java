package com.google.api.client.json.gson;

/**
 * Stand-in for Google's JSON factory (GsonFactory): nothing to parse, the Drive stand-in hands
 * over objects.
 */
public class GsonFactory {
	public static GsonFactory getDefaultInstance() {
		return new GsonFactory();
	}
}
