package com.brirotix.simonview;

import android.util.Log;

import com.brirotix.cache.DriveService;
import com.brirotix.cache.FolderItemsCallback;
import com.brirotix.cache.RemoteEntry;
import com.brirotix.ids.StringIds;
import com.brirotix.markup.MarkupFile;

import java.util.List;

/**
 * Folder items loaded callback for cloud storages.
 * Redownloads the DWG file to check if new markups are available.
 */
class CloudFolderCallback implements FolderItemsCallback {

	final SimonViewer viewer;
	
	/** Cloud service where dwg file is located */
	private final DriveService client;
	
	/** Local path of the dwg file, under the cloud service's local folder */
	private final String localPath;
	
	CloudFolderCallback(SimonViewer viewer, DriveService client, String localPath) {
		this.viewer = viewer;
		this.client = client;
		this.localPath = localPath;
	}
	
	@Override
	public void onError(String error) {
		Log.e("SimonViewer", "Failed to get cloud folder items: " + error);
		viewer.showOnUiThread(viewer.getResources().getString(StringIds.operation_failed));
	}
	
	@Override
	public void onItemsLoaded(List<RemoteEntry> items) {
		// Local markup paths are shortened by this many characters, the length of the path client
		// maps "/" to, before being passed back to client.
		int prefixLength = client.getLocalFile("/").getAbsolutePath().length();

		// Prepare a task that starts the download
		Runnable task = new RedownloadTask(this, localPath, prefixLength, client);
		
		boolean modifiedRemote = false;
		// Only markups flagged as modified are touched, and a true result from isRemoteNewer defers
		// the download to the dialog.
		for (MarkupFile markup :viewer.simonView.getMarkups()) {
			if (markup.modified) {
				String markupPath = markup.file.getAbsolutePath().substring(prefixLength);
				if (client.isRemoteNewer(markupPath)) {
					// Local markup file has been modified. User must confirm retrieving remote markup.
					modifiedRemote = true;
					Log.i("SimonViewer", "Both Remote and Local markup are modified: " + markupPath);
				} else {
					// Local markup file has been modified, write the markup to cloud
					markup.saveFile();
				}
			}
		}

		if (modifiedRemote) {
			// Launch alert dialog with yes/no buttons to make the upload
			viewer.activity.runOnUiThread(new ConfirmUploadDialogTask(this, task));
		} else {
			// Start downloading now
			task.run();
		}
	}
}
