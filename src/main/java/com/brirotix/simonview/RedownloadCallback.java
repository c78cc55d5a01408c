package com.brirotix.simonview;

import android.util.Log;

import com.brirotix.cache.DownloadCallback;
import com.brirotix.ids.StringIds;

import java.io.File;

/**
 * DWG file download callback in case cloud markups was not uploaded.
 * Reloads the drawing.
 */
class RedownloadCallback implements DownloadCallback {
	
	final RedownloadTask task;
	
	RedownloadCallback(RedownloadTask task) {
		this.task = task;
	}
	
	@Override
	public void onProgress(long completed, long total) {
		// Not used as of now
	}
	
	@Override
	public void onDownloaded(File downloaded, boolean cached) {
		// The drawing is reloaded only when the file did not come from the cache, and progress is
		// ignored.
		if (!cached) {
			Log.i("SimonViewer", "File reloaded successfully");
			task.parent.viewer.simonView.reloadMarkups();
		}
	}
	
	@Override
	public void onError(String error) {
		// Any download error shows the generic failure message.
		task.parent.viewer.showOnUiThread(task.parent.viewer.getResources().getString(StringIds.operation_failed));
	}
}
