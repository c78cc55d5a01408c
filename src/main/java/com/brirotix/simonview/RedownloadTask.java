package com.brirotix.simonview;

import android.util.Log;

import com.brirotix.cache.DriveService;

/**
 * Starts a redownload of the dwg file to check if there are new markups available.
 * Before redownloading, user must confirm the upload of local markups to keep the local markups in the cloud.
 */
class RedownloadTask implements Runnable {
	
	final CloudFolderCallback parent;
	
	/** Cloud service where dwg file is located */
	private final DriveService client;
	
	/** Cloud path to dwg file to download */
	private final String remotePath;
	
	/** Length of cloud path prefix */
	private final int prefixLength;
	
	RedownloadTask(CloudFolderCallback parent, String remotePath, int prefixLength, DriveService client) {
		this.parent = parent;
		this.remotePath = remotePath;
		this.prefixLength = prefixLength;
		this.client = client;
	}
	
	@Override
	public void run() {
		// remotePath must be at least prefixLength characters long, or substring throws
		// StringIndexOutOfBoundsException.
		String path = remotePath.substring(prefixLength);
		Log.i("SimonViewer", "Redownloading file: " + path);
		// The callback holds this task to reach the viewer once the download ends.
		client.downloadFile(path, new RedownloadCallback(this));
	}
}
