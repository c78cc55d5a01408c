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
	
	/** Local path of the dwg file, under the cloud service's local folder */
	private final String localPath;
	
	/** Length of the cloud service's local folder path, cut from localPath */
	private final int prefixLength;
	
	RedownloadTask(CloudFolderCallback parent, String localPath, int prefixLength, DriveService client) {
		this.parent = parent;
		this.localPath = localPath;
		this.prefixLength = prefixLength;
		this.client = client;
	}
	
	@Override
	public void run() {
		// localPath must be at least prefixLength characters long, or substring throws
		// StringIndexOutOfBoundsException.
		String path = localPath.substring(prefixLength);
		Log.i("SimonViewer", "Redownloading file: " + path);
		// The callback holds this task to reach the viewer once the download ends.
		client.downloadFile(path, new RedownloadCallback(this));
	}
}
