package com.dropbox.client2;

/**
 * Stand-in for the Dropbox SDK's transfer progress listener (obfuscated name j).
 */
public abstract class j {
	public abstract void a(long done, long total);
}
