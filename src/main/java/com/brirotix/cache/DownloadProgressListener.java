package com.brirotix.cache;

/**
 * Passes every a(bytesDownloaded, bytesExpected) call straight to the DownloadCallback.
 */
class DownloadProgressListener extends com.dropbox.client2.j {
	final FileDownloadTask downloader;
	private final DownloadCallback listener;

	DownloadProgressListener(FileDownloadTask downloader, DownloadCallback listener) {
		super();
		this.downloader = downloader;
		this.listener = listener;
	}
	@Override
	public void a(long bytesDownloaded, long bytesExpected) {
		listener.onProgress(bytesDownloaded, bytesExpected);
	}
}
