package com.brirotix.cache;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

/**
 * Forwards upload progress to the service's listener. On completion it reports totalBytes of
 * totalBytes, so the last event shows the full size.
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
		if (client.listener != null)
		{
			if (uploader.getUploadState() == MediaHttpUploader.UploadState.MEDIA_IN_PROGRESS)
				client.listener.onProgress(uploader.getNumBytesUploaded(), totalBytes);
			else if (uploader.getUploadState() == MediaHttpUploader.UploadState.MEDIA_COMPLETE)
				client.listener.onProgress(totalBytes, totalBytes);
		}
	}
}
