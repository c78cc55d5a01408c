package com.dropbox.client2;

/**
 * Stand-in for the Dropbox SDK's transfer progress listener.
 */
public abstract class ProgressListener {
	public abstract void onProgress(long bytes, long total);
}
