/*
 * Refreshes the listing of the storage's current folder. run calls fetchFolder, which asks the
 * server for metadata and reconciles the local cache with syncFolderContents. Sending the last
 * hash lets an unchanged folder answer 304. run then turns the entries into RemoteEntry items,
 * marks those whose cached revision matches, refreshes the Markup subfolder's metadata and reports
 * to the callback. It writes cache.currentFolderMetadata and cache.markupMetadata, which the
 * download and cleanup tasks read later.
 */
package com.brirotix.cache;

import android.util.Log;

import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.RESTUtility;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

class FolderSyncTask implements Runnable {
	final DropboxStorage cache;
	final FolderItemsCallback listener;

	FolderSyncTask(DropboxStorage cache, FolderItemsCallback listener) {
		this.cache = cache;
		this.listener = listener;
	}

	/**
	 * Runs only when the local copy of the folder exists. A local item missing from the remote
	 * list is dropped when it has a recorded revision or is a folder, since it once came from the
	 * server. Otherwise it was created locally and is uploaded to path.
	 */
	private void syncFolderContents(String path, List<Entry> files) {
		File folder = cache.getLocalFile(path);
		if (folder.exists()) {
			// folder is already cached
			RevisionCache cachedRevs = new RevisionCache(folder);
			File[] cachedFiles = folder.listFiles();
			if (cachedFiles != null) {
				// Cutting off the local root's path length turns a local path into a remote one:
				// with root /r, /r/Songs/a.pdf gives /Songs/a.pdf.
				int len = cache.getLocalFile("/").getAbsolutePath().length();
				for (File cachedFile : cachedFiles) {
					if (cachedFile.getName().equals("cached.rev")) {
						continue;
					}
					String filePath = cachedFile.getAbsolutePath();
					String cachedPath = filePath.substring(len);
					boolean isFound = false;
					for (Entry item : files) {
						// Case is ignored when matching, as in FileDownloadTask.
						if (item.path.equalsIgnoreCase(cachedPath)) {
							isFound = true;
							break;
						}
					}

					if (!isFound) {
						// cached file does not exist in remote folder
						String rev = cachedRevs.getRevision(cachedPath);
						if (rev != null || cachedFile.isDirectory()) {
							//delete local cache of unexisting remote file
							Log.i("SheetReaderDropBox", "Deleting cache file of unexisting remote file: " + filePath);
							cachedRevs.removeRevision(cachedPath);
							DriveFolder.deleteRecursive(cachedFile);
						} else {
							Log.i("SheetReaderDropBox", "Uploading newly added file: " + cachedPath);
							cache.uploadFile(cachedFile, path);
						}
					}
				}
			} else {
				// folder contents could not be listed
				cachedRevs.clear();
			}
			// Saved even when nothing changed, so the removals above persist.
			cachedRevs.saveToFile();
		}
	}

	/**
	 * Passes the previous hash so an unchanged folder can answer 304. A DropboxUnlinkedException
	 * signs out through signOut, and other DropboxException failures become the error text.
	 */
	FolderResult fetchFolder(String path, Entry metadata) {
		FolderResult result = new FolderResult(this);
		try {
			String hash = null;
			if (metadata != null) {
				hash = metadata.hash;
			}
			int limit = 0;
			boolean details = true;
			result.folder = cache.api.metadata(path, limit, hash, details, null);
			result.success = true;
			
			// Contents can be null; then there is nothing to reconcile.
			if (result.folder.contents != null) {
				syncFolderContents(path, result.folder.contents);
			}
			
		} catch (DropboxServerException e) {
			if (e.error == HttpURLConnection.HTTP_NOT_MODIFIED) {
				Log.i("SheetReaderDropBox", "Folder is not modified: " + path);
				// The previous metadata stands for the unchanged folder. With no previous metadata
				// the result is a success with a null folder, which run reports as a failure.
				result.folder = metadata;
				result.success = true;
			} else {
				// error
				result.setError(e);
			}
		} catch (DropboxUnlinkedException e) {
			cache.signOut();
			result.error = "You was signed out from DropBox";
		} catch (DropboxException e) {
			result.setError(e);
		}
		return result;
	}
	
	@Override
	public void run() {

		FolderResult folderResult = fetchFolder(cache.getCurrentFolder(), cache.currentFolderMetadata);
		if (folderResult.success) {
			if (folderResult.folder != null) {
				// Stored so the next call can send its hash and downloads can check revisions
				// against it.
				cache.currentFolderMetadata = folderResult.folder;
				List<RemoteEntry> items = new ArrayList<RemoteEntry>();
				if (cache.currentFolderMetadata.contents != null) {					
					String folderPath = cache.getCurrentFolder();
					// Built from the local folder's revision record, so each file's last
					// downloaded rev can be compared with the server's.
					RevisionCache revisions = new RevisionCache(cache.getLocalFile(folderPath));
					for (Entry item : cache.currentFolderMetadata.contents) {
						if (item.isDeleted)
							continue;
						RemoteEntry entry = new RemoteEntry(item.isDir, item.path, item.bytes, RESTUtility.parseDate(item.modified));
						if (!entry.directory) {
							String revision = revisions.getRevision(entry.path);
							if (revision != null) {
								// localFile is set only when the recorded revision equals rev and
								// the file exists. Otherwise the entry stays uncached.
								if (revision.equals(item.rev)) {
									//entry is cached
									File cachedFile = cache.getLocalFile(entry.path);
									if (cachedFile.exists()) {
										entry.localFile = cachedFile;
									}
								}
							}
						}
						items.add(entry);
					}

				}

				String markupPath = DropboxStorage.joinPath(cache.getCurrentFolder(), "Markup");
				// Passing the previous markup metadata lets an unchanged Markup folder answer 304.
				// On failure the old markupMetadata is kept and the items are still delivered.
				FolderResult markupFolderResult = fetchFolder(markupPath, cache.markupMetadata);
				if (markupFolderResult.success && markupFolderResult.folder != null) {
					cache.markupMetadata = markupFolderResult.folder;
				} else {
					Log.w("SheetReaderDropBox", "Failed to get markup folder: " + markupFolderResult.error);
				}
				
				listener.onItemsLoaded(items);
			} else {
				String error = "Failed to get folder items: " + cache.getCurrentFolder();
				Log.e("SheetReaderDropBox", error);
				listener.onError(error);
			}
		} else {
			listener.onError(folderResult.error);
		}
	}

}
