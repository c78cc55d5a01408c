/*
 * Bridges the Dropbox client's download progress reports to the app's DownloadCallback.
 * FileDownloadTask builds one only when it was given a callback, and hands it to the getFile call.
 */
package com.brirotix.cache;

import com.dropbox.client2.ProgressListener;

/**
 * Passes every onProgress(bytesDownloaded, bytesExpected) call straight to the DownloadCallback.
 */
class DownloadProgressListener extends ProgressListener {
	final FileDownloadTask downloader;
	private final DownloadCallback listener;

	DownloadProgressListener(FileDownloadTask downloader, DownloadCallback listener) {
		super();
		this.downloader = downloader;
		this.listener = listener;
	}
	@Override
	public void onProgress(long bytesDownloaded, long bytesExpected) {
		listener.onProgress(bytesDownloaded, bytesExpected);
	}
}
