package com.brirotix.cache;

/**
 * Forwards upload progress to authListener. On completion it reports totalBytes of totalBytes, so
 * the last event shows the full size.
 */
public class UploadProgressListener implements com.google.a.a.b.c.c
{
	final GoogleDriveService client;
	long totalBytes;
	
	UploadProgressListener(GoogleDriveService service, long total)
	{
		client = service;
		totalBytes = total;
	}

	@Override
	public void a(com.google.a.a.b.c.a_2 uploader)
	{
		if (client.authListener != null)
		{
			if (uploader.c() == com.google.a.a.b.c.b.MEDIA_IN_PROGRESS)
				client.authListener.onProgress(uploader.b(), totalBytes);
			else if (uploader.c() == com.google.a.a.b.c.b.MEDIA_COMPLETE)
				client.authListener.onProgress(totalBytes, totalBytes);
		}
	}
}
