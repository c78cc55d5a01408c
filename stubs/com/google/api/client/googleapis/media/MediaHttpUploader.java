package com.google.api.client.googleapis.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import com.google.api.client.http.FileContent;

import localserver.LocalServer;

/**
 * Stand-in for Google's media uploader (MediaHttpUploader): sends the content in chunks, telling
 * the listener after each; an interrupted thread stops it.
 */
public class MediaHttpUploader {
	public static final int MINIMUM_CHUNK_SIZE = 256 * 1024;

	int chunk = MINIMUM_CHUNK_SIZE;
	MediaHttpUploaderProgressListener listener;
	long bytes;
	/**
	 * Null before send; the library's uploader starts at NOT_STARTED.
	 */
	UploadState state;

	/** Direct upload or not: one way here. */
	public void setDirectUploadEnabled(boolean direct) {
	}

	public void setChunkSize(int chunkSize) {
		// Takes any size; the library demands a positive multiple of MINIMUM_CHUNK_SIZE.
		chunk = chunkSize;
	}

	public void setProgressListener(MediaHttpUploaderProgressListener progressListener) {
		listener = progressListener;
	}

	public long getNumBytesUploaded() {
		return bytes;
	}

	public UploadState getUploadState() {
		return state;
	}

	public File send(FileContent content, File dst) throws IOException {
		try (InputStream in = new FileInputStream(content.file)) {
			boolean done = LocalServer.write(dst, in, chunk, n -> {
				bytes = n;
				state = UploadState.MEDIA_IN_PROGRESS;
				if (listener != null)
					listener.progressChanged(this);
				return !Thread.currentThread().isInterrupted();
			});
			if (!done)
				throw new InterruptedIOException("Upload cancelled");
		}
		state = UploadState.MEDIA_COMPLETE;
		if (listener != null)
			listener.progressChanged(this);
		return dst;
	}

	/**
	 * Stand-in for the states of Google's media uploader (MediaHttpUploader.UploadState).
	 */
	public enum UploadState {
		MEDIA_IN_PROGRESS, MEDIA_COMPLETE
	}
}
