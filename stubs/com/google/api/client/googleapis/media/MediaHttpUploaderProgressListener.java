package com.google.api.client.googleapis.media;

/**
 * Stand-in for the progress listener of Google's media uploader (MediaHttpUploaderProgressListener).
 */
public interface MediaHttpUploaderProgressListener {
	void progressChanged(MediaHttpUploader uploader);
}
