package com.google.api.client.util;

/**
 * Stand-in for Google's date and time of a resource (DateTime): getValue() is its time in
 * milliseconds.
 */
public class DateTime {
	final long millis;

	public DateTime(long millis) {
		this.millis = millis;
	}

	public long getValue() {
		return millis;
	}
}
