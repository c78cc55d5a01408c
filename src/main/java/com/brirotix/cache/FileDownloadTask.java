package com.brirotix.cache;

import android.util.Log;

import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads one remote file into the local cache, then any matching markup files. Reports through
 * the callback exactly once.
 */
class FileDownloadTask implements Runnable {
	final DropboxStorage cache;
	String remotePath;
	DownloadCallback callback;
	String errorMessage;

	FileDownloadTask(DropboxStorage cache, String remotePath, DownloadCallback callback) {
		this.cache = cache;
		this.remotePath = remotePath;
		this.callback = callback;
	}
	

	boolean download(File localFile) {
		Log.i("SheetReaderDropBox", "Downloading file: " + remotePath);
		return downloadTo(remotePath, localFile, this.callback, this.cache.currentFolderMetadata);
	}

	
	/**
	 * With null remoteFolderMeta nothing is fetched, and the result is just localFile.exists(). A
	 * local file with no recorded revision is uploaded in place of downloading, after the remote
	 * copy goes to ".bak".
	 */
	boolean downloadTo(String remotePath, File localFile, DownloadCallback progressListener, Entry remoteFolderMeta) {
		boolean result = localFile.exists();
		FileOutputStream output = null;
		if (remoteFolderMeta != null) {
			//check if file has the same revisions in local cache and remote side
			RevisionCache revisions = new RevisionCache(localFile.getParentFile());
			if (result) {
				String localRev = revisions.getRevision(remotePath);
				if (localRev == null) {
					//local file has no handled revision
					String backupPath = remotePath + ".bak";
					// Errors from removing an older ".bak" are ignored. The copy below is still
					// attempted.
					try {
						cache.api.delete(backupPath);
					} catch (DropboxException e) {}
					try {
						cache.api.move(remotePath, backupPath);
					} catch (DropboxException e) {
						Log.i("SheetReaderDropBox", "Failed to backup remote file");
					}
					
					cache.uploadFile(localFile, DropboxStorage.getParentPath(remotePath));
					return true;
				}
				Entry fileMeta = null;
				if (remoteFolderMeta.contents != null) {
					// Matching ignores case. Folders and deleted entries are skipped, and if several
					// match, the last one wins.
					for (Entry item : remoteFolderMeta.contents) {
						if (!item.isDir && !item.isDeleted) {
							if (item.path.equalsIgnoreCase(remotePath)) {
								fileMeta = item;
							}
						}
					}
				}
				if (fileMeta == null) {
					errorMessage = "The file is not found in remote folder";
					return false;
				}
				
				// Equal revisions keep the existing local copy untouched.
				if (fileMeta.rev.equals(localRev)) {
					//local file has revision the same as in remote cloud, no need to download
					return true;
				}
			}

			try {
				File folder = localFile.getParentFile();
				if (folder != null && !folder.exists()) {
					folder.mkdirs();
				}
				// Opening the stream truncates any existing local copy before the download starts.
				output = new FileOutputStream(localFile);
				DownloadProgressListener listener = null;
				if (progressListener != null) {
					listener = new DownloadProgressListener(this, progressListener);
				}
				// The revision is recorded only after the call returns. A thrown exception leaves
				// the cache file unchanged.
				revisions.setRevision(remotePath, cache.api.getFile(remotePath, null, output, listener).getMetadata().rev);
				revisions.saveToFile();
				
				result = true;
			} catch (Exception e) {
				errorMessage = e.getLocalizedMessage();
				result = false;
			}
			finally {
				if (output!=null)
					try {
						output.close();
					} catch (IOException e) {
					}
				// A partial copy would look like a local edit to the next download, so it goes.
				if (!result && output != null)
					localFile.delete();
			}
		}
		return result;
	}

	@Override
	public void run() {
		File localFile = cache.getLocalFile(remotePath);
		if (download(localFile)) {
			//file downloaded, fetch its markup files too
			
			int ind = remotePath.lastIndexOf('/');
			if (ind >= 0) {
				String name = remotePath.substring(ind+1);
				File folder = new File(localFile.getParentFile(), "Markup");
				if (cache.markupMetadata != null && cache.markupMetadata.contents != null) {
					for (Entry item : cache.markupMetadata.contents) {
						if (!item.isDeleted) {
							ind = item.path.lastIndexOf('/');
							if (ind >= 0) {
								String markupName = item.path.substring(ind + 1);
								// Unlike the delete task, no dot is required here. For "song.pdf",
								// "song.pdf2.mkp" also matches.
								if (markupName.startsWith(name) && markupName.endsWith(".mkp")) {
									Log.i("SheetReaderDropBox", "Downloading markup file: " + item.path);
									File markupFile = new File(folder, markupName);
									// Markup results are only logged and never change what the
									// callback receives.
									boolean result = downloadTo(item.path, markupFile, null, this.cache.markupMetadata);
									Log.i("SheetReaderDropBox", "Markup file downloaded: " + markupFile.getAbsolutePath() + ", Result = " + result);
								}
							}
						}
					}
				}
			}
			
			// The flag is true when currentFolderMetadata is null, meaning the revision check was skipped.
			callback.onDownloaded(localFile, this.cache.currentFolderMetadata == null);
		}
		else {
			callback.onError(errorMessage);
		}
	}

}
