package com.brirotix.cache;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

/**
 * Forwards upload progress to authListener. On completion it reports totalBytes of totalBytes, so
 * the last event shows the full size.
 */
public class UploadProgressListener implements MediaHttpUploaderProgressListener
{
	final GoogleDriveService client;
	long totalBytes;
	
	UploadProgressListener(GoogleDriveService service, long total)
	{
		client = service;
		totalBytes = total;
	}

	@Override
	public void progressChanged(MediaHttpUploader uploader)
	{
		if (client.authListener != null)
		{
			if (uploader.getUploadState() == MediaHttpUploader.UploadState.MEDIA_IN_PROGRESS)
				client.authListener.onProgress(uploader.getNumBytesUploaded(), totalBytes);
			else if (uploader.getUploadState() == MediaHttpUploader.UploadState.MEDIA_COMPLETE)
				client.authListener.onProgress(totalBytes, totalBytes);
		}
	}
}
