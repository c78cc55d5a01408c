/*
 * Holds the listing of one Drive folder as DriveFile entries and keeps a local cache directory for
 * it in step. A RevisionCache in that directory maps root-relative paths to the Drive version last
 * synced. A cached copy counts as current only while that version equals the remote one. refresh
 * fills the list from paged Drive queries and then reconciles the cache, and the lookups only
 * search this in-memory list, so they need refresh first. Upload, download, rename, copy, move and
 * delete each call Drive, then update the list, the local copies and the revision index, saving
 * the index to disk after each change.
 */
package com.brirotix.cache;

import android.util.Log;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DriveFolder extends ArrayList<DriveFile>
{
	/**
	 * Set by refresh, downloadFile and createFolder for the caller to show after a false or null
	 * result.
	 */
	String lastError;
	/**
	 * Null when the folder path is null or empty, and cacheIndex is then null too; refresh rejects
	 * such a folder before using either.
	 */
	final File cacheDir;
	final GoogleDriveService client;
	final String path;
	final String folderId;
	final RevisionCache cacheIndex;
	
	DriveFolder(GoogleDriveService service, String folderPath, String id)
	{
		super();
		client = service;
		path = folderPath;
		folderId = id;
		if ((path != null) && (path.length() > 0))
			cacheDir = client.getLocalFile(path);
		else
			cacheDir = null;
		if (cacheDir != null)
			cacheIndex = new RevisionCache(cacheDir);
		else
			cacheIndex = null;
	}
	
	// Brings the local cache folder in line with the remote folder listing
	private void reconcileCache()
	{
		// With no cache directory there is nothing to reconcile, and the index is not saved.
		if (!cacheDir.exists())
			return;
		// listFiles returns null on an I/O error, and the whole index is then cleared.
		File[] cached = cacheDir.listFiles();
		if (cached == null)
			cacheIndex.clear();
		else
		{
			// The local root's path length is cut from each cached path so the rest can be
			// compared with the root-relative paths of the listing.
			final int cutPos = client.getLocalFile("/").getAbsolutePath().length();
			for(File entry : cached)
			{
				// The revision index file lives in the same directory and is not a cached
				// document.
				if (entry.getName().equals("cached.rev"))
					continue;
				String filePath = entry.getAbsolutePath();
				String rootRelative = filePath.substring(cutPos);
				// Only cached items missing from the remote listing are handled; listed ones are
				// left alone.
				if (findFileId(rootRelative) == null)
				{
					if (entry.isDirectory())
					{
						Log.i("DocReaderGDrive","Deleting cache folder of unexisting remote folder: " + filePath);
						deleteRecursive(entry);
					}
					else
					{
						// No recorded revision means the file was never synced, so it is taken as
						// a local addition and uploaded. A recorded revision means it once existed
						// remotely and was removed there, so the local copy and its revision go.
						if (cacheIndex.getRevision(rootRelative) == null)
						{
							Log.i("DocReaderGDrive","Uploading newly added file: " + filePath);
							uploadFile(entry,entry.getName());
						}
						else
						{
							Log.i("DocReaderGDrive","Deleting cache file of unexisting remote file: " + filePath);
							cacheIndex.removeRevision(rootRelative);
							entry.delete();
						}
					}
				}
			}
		}
		cacheIndex.saveToFile();
	}
	
	/**
	 * Matches case-insensitively and skips directories, so a folder with the same name as a file
	 * is never returned.
	 */
	DriveFile findByPath(String rootRelativePath)
	{
		for(DriveFile f : this)
		{
			if (f.directory)
				continue;
			if (f.path.equalsIgnoreCase(rootRelativePath))
				return f;
		}
		return null;
	}
	
	static void deleteRecursive(File entry)
	{
	    // Children are deleted first because a directory must be empty before File.delete removes
	    // it.
	    if (entry.isDirectory())
	    {
	        for(File child : entry.listFiles())
	            deleteRecursive(child);
	    }
	    entry.delete();
	}
	
	boolean refresh()
	{
		Log.i("DocReaderGDrive","Retrieve folder items: Id = " + folderId + ", Path = " + path);
		if ((folderId == null) || (folderId.length() < 1))
		{
			lastError = "No drive folder ID!";
			return false;
		}
		if ((path == null) || (path.length() < 1))
		{
			lastError = "No remote folder path!";
			return false;
		}
		try
		{
			// The requested fields are exactly those the DriveFile constructor reads, plus
			// labels/trashed for the skip below.
			Drive.Files.List request = client.driveService.files().list();
			request.setFields("items(downloadUrl,fileSize,id,labels/trashed,mimeType,modifiedDate,title,version),nextPageToken");
			// The query selects every item whose parents include this folder's id.
			request.setQ("'" + folderId + "' in parents");
			// Drive returns the listing in pages, and the loop follows nextPageToken until it is
			// null or empty.
			do {
				FileList filePage = request.execute();
				List<com.google.api.services.drive.model.File> files = filePage.getItems();
				Log.i("DocReaderGDrive","Number of retrieved folder iems: " + files.size());
				for(com.google.api.services.drive.model.File remote : files)
				{
					if (remote.getLabels().getTrashed())
						continue;
					DriveFile entry = new DriveFile(client,remote,path);
					if (!entry.directory)
					{
						// A cached copy is attached only when its recorded revision equals the
						// remote version. With revision "12", a remote version 12 attaches it, but
						// 13 leaves localFile null so the file must be downloaded.
						String revision = cacheIndex.getRevision(entry.path);
						if ((revision != null) && (Long.decode(revision) == entry.version))
						{
							File local = client.getLocalFile(entry.path);
							if (local.exists())
								entry.localFile = local;
						}
					}
					// Directories are added as well, which lets findFileId locate subfolders such
					// as Markup.
					add(entry);
				}
				request.setPageToken(filePage.getNextPageToken());
			}
			while ((request.getPageToken() != null) && (request.getPageToken().length() > 0));
			// Reconciliation runs after all pages are in, so findFileId sees the full listing.
			reconcileCache();
			return true;
		}
		catch (IOException ex)
		{
			lastError = ex.getLocalizedMessage();
			Log.e("DocReaderGDrive","An error occurred retriving file list: " + lastError);
		}
		catch (Throwable ex)
		{
			lastError = ex.getLocalizedMessage();
			Log.e("DocReaderGDrive","An error occurred retriving file list: " + lastError);
		}
		return false;
	}
	
	boolean deleteRemoteFile(DriveFile entry)
	{
		try
		{
			// The remote delete goes first; if it throws, the local copy and the index are left as
			// they were.
			client.driveService.files().delete(entry.id).execute();
			client.getLocalFile(entry.path).delete();
			cacheIndex.removeRevision(entry.path);
			cacheIndex.saveToFile();
			Log.i("DocReaderGDrive","Remote file was deleted: " + entry.path);
			return true;
		}
		catch (IOException ex)
		{
			Log.e("DocReaderGDrive","Failed to delete remote file: " + entry.path, ex);
			return false;
		}
	}
	
	boolean uploadFile(File localFile, String remoteName)
	{
		if (!localFile.exists())
		{
			Log.e("DocReaderGDrive","Local file not found: " + localFile.getAbsolutePath());
			return false;
		}
		// An empty name would make joinPath yield the folder path itself.
		if (remoteName.length() <= 0)
		{
			Log.e("DocReaderGDrive","Incorrect remote file name!");
			return false;
		}
		String remotePath = GoogleDriveService.joinPath(path, remoteName);
		Log.i("DocReaderGDrive","Uploading local file " + localFile.getAbsolutePath() + " to " + remotePath);
		// The revision is dropped and saved before the transfer. A failed upload then leaves the
		// path unrecorded, so later syncs treat the local copy as unsynchronized.
		cacheIndex.removeRevision(remotePath);
		cacheIndex.saveToFile();
		com.google.api.services.drive.model.File info = new com.google.api.services.drive.model.File();
		info.setTitle(remoteName);
		info.setParents(Arrays.asList(new ParentReference().setId(folderId)));
		// An entry already listed under the same path is updated in place, keeping its Drive id;
		// otherwise a new file is inserted.
		DriveFile current = findByPath(remotePath);
		FileContent content = new FileContent(null, localFile);
		long fileSize = localFile.length();
		if (client.listener != null)
			client.listener.onUploadStarted(remoteName, fileSize);
		boolean result = false;
		try
		{
			com.google.api.services.drive.model.File remote;
			if (current == null)
			{
				Drive.Files.Insert request = client.driveService.files().insert(info, content);
				// These fields let the response be turned straight into a DriveFile at the end.
				request.setFields("downloadUrl,fileSize,id,mimeType,modifiedDate,title,version");
				MediaHttpUploader upload = request.getMediaHttpUploader();
				// Direct upload is turned off so the upload is sent in minimum-size chunks, and
				// UploadProgressListener receives an event per chunk.
				upload.setDirectUploadEnabled(false);
				upload.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
				upload.setProgressListener(new UploadProgressListener(client, fileSize));
				remote = request.execute();
			}
			else
			{
				Drive.Files.Update request = client.driveService.files().update(current.id, info, content);
				request.setFields("downloadUrl,fileSize,id,mimeType,modifiedDate,title,version");
				// setNewRevision(false) asks Drive to replace the content without keeping the
				// upload as a separate revision in the file's history.
				request.setNewRevision(false);
				MediaHttpUploader upload = request.getMediaHttpUploader();
				upload.setDirectUploadEnabled(false);
				upload.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
				upload.setProgressListener(new UploadProgressListener(client, fileSize));
				remote = request.execute();
				// The stale entry is removed here, and the entry built from the response is added
				// below.
				remove(current);
			}
			File cacheFile = client.getLocalFile(remotePath);
			// When the upload source is already the cache copy for this path, no copy is needed.
			if (!cacheFile.equals(localFile))
				client.copyFile(localFile, cacheFile);
			// The version returned by Drive is recorded, so a later refresh sees the cached copy
			// as current.
			cacheIndex.setRevision(remotePath, Long.toString(remote.getVersion()));
			cacheIndex.saveToFile();
			add(new DriveFile(client,remote,path));
			Log.i("DocReaderGDrive","File " + localFile.getAbsolutePath() + " successfully uploaded to " + 
				remotePath + "; File version = " + remote.getVersion());
			result = true;
		}
		catch (IOException ex)
		{
			Log.e("DocReaderGDrive","Failed to upload file " + localFile.getAbsolutePath(), ex);
		}
		// onUploadFinished is reported for success and failure alike, pairing with onUploadStarted
		// above.
		if (client.listener != null)
			client.listener.onUploadFinished(remoteName, result);
		return result;
	}
	
	boolean downloadFile(String rootRelativePath, File localFile, DownloadCallback publisher)
	{
		// An empty folder stack or a root id of "0" means offline mode, in which only an existing
		// local copy counts as success.
		if (client.folderStack.isEmpty() || client.folderStack.get(0).equals("0"))
		{
			Log.i("DocReaderGDrive","Offline mode: using cached file.");
			return localFile.exists();
		}
		String revision = cacheIndex.getRevision(rootRelativePath);
		// Local file that was never synchronized: keep the remote one as backup and upload the local one
		if (localFile.exists() && (revision == null))
		{
			// Any older backup is removed first so the rename target is free. True is returned
			// even if the upload fails. renameFile also moves the cached copy, which goes back
			// to be uploaded.
			String backupPath = rootRelativePath + ".bak";
			deleteByPath(backupPath);
			renameFile(rootRelativePath, backupPath);
			client.getLocalFile(backupPath).renameTo(localFile);
			uploadFile(localFile, GoogleDriveService.fileName(rootRelativePath));
			return true;
		}
		DriveFile entry = findByPath(rootRelativePath);
		if (entry == null)
		{
			lastError = "The file is not found in remote folder";
			return false;
		}
		if ((entry.downloadUrl == null) || (entry.downloadUrl.length() <= 0))
		{
			lastError  = "The download URL is not available";
			return false;
		}
		// A recorded revision equal to the listed version means the local copy is current and no
		// transfer is made.
		if (localFile.exists() && (revision != null))
		{
			// Long.decode also accepts hex and octal forms, but revisions are written with
			// Long.toString as decimal.
			Long currentVersion = Long.decode(revision);
			long version = (currentVersion != null) ? currentVersion : 0;
			if (entry.version == version)
			{
				Log.i("DocReaderGDrive",rootRelativePath + " is the same version as cached file: " + revision);
				return true;
			}
		}
		Log.i("DocReaderGDrive","Required file version: " + entry.version);
		FileOutputStream output = null;
		InputStream input = null;
		try
		{
			File parent = localFile.getParentFile();
			// The cache path may point into a subfolder that has not been created yet.
			if ((parent != null) && (!parent.exists()))
				parent.mkdirs();
			output = new FileOutputStream(localFile);
			input =  client.driveService.getRequestFactory().buildGetRequest(
				new GenericUrl(entry.downloadUrl)).execute().getContent();
			// The stream is copied in 10 KiB blocks. Progress reports the bytes so far against the
			// size from the listing, so the total is only as exact as that size.
			byte buffer[] = new byte[10*1024];
			int size = 0, total = 0;
			do {
				size = input.read(buffer);
				if (size > 0)
				{
					output.write(buffer, 0, size);
					total += size;
					if (publisher != null)
						publisher.onProgress(total,entry.size);
				}
			}
			while (size > 0);
			// The revision is recorded only after the whole stream has been copied, so an
			// interrupted download never marks the file current.
			cacheIndex.setRevision(rootRelativePath, Long.toString(entry.version));
			cacheIndex.saveToFile();
			return true;
		}
        catch (IOException ex)
        {
            lastError = ex.getLocalizedMessage();
        }
        catch (Throwable ex)
        {
        	ex.printStackTrace();
        	lastError = ex.getLocalizedMessage();
        }
		finally
		{
			// Both streams are closed even after an error, and any failure while closing is
			// ignored.
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException ex)
				{
				}
			}
			if (output != null)
			{
				try
				{
					output.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
		// A partial copy would look like a local edit to the next download, so it goes.
		if (output != null)
			localFile.delete();
		return false;
	}
	
	boolean renameFile(String oldPath, String newPath)
	{
		Log.i("DocReaderGDrive","Rename remote file " + oldPath + " to " + newPath);
		// Both paths must have this folder as their parent, because only this folder's entries and
		// id are used.
		if (!isInThisFolder(oldPath) || !isInThisFolder(newPath))
		{
			Log.e("DocReaderGDrive","Folder is not parent of the file");
			return false;
		}
		DriveFile entry = findByPath(oldPath);
		if (entry == null)
		{
			Log.e("DocReaderGDrive","File is not found in current folder");
			return false;
		}
		String newName = GoogleDriveService.fileName(newPath);
		com.google.api.services.drive.model.File info = new com.google.api.services.drive.model.File();
		info.setTitle(newName);
		info.setParents(Arrays.asList(new ParentReference().setId(folderId)));
		info.setId(entry.id);
		try
		{
			// Only the title is patched, without a new revision, and the returned version is
			// stored under the new path.
			com.google.api.services.drive.model.File remote = 
				client.driveService.files().patch(entry.id, info).setFields("id,version").setNewRevision(false).execute();
			// fileName holds only the name part of path.
			entry.path = newPath;
			entry.fileName = newName;
			cacheIndex.removeRevision(oldPath);
			cacheIndex.setRevision(newPath, Long.toString(remote.getVersion()));
			cacheIndex.saveToFile();
			// The cached copy is moved with the rename so it stays tied to its revision entry.
			File local = client.getLocalFile(oldPath);
			if (local.exists())
				local.renameTo(client.getLocalFile(newPath));
			Log.i("DocReaderGDrive","Renamed successfully");
			return true;
		}
		catch (IOException ex)
		{
			Log.e("DocReaderGDrive","Failed to rename file: " + ex.getLocalizedMessage());
		}
		return false;
	}
	
	/**
	 * fileId and oldPath name the source, which may sit in another folder. Any file already listed
	 * here under newName is deleted first, both remotely and from the list.
	 */
	boolean copyFile(String fileId, String newName, String oldPath)
	{
		String newPath = GoogleDriveService.joinPath(path, newName);
		DriveFile old = findByPath(newPath);
		if (old != null)
			deleteByPath(newPath);
		com.google.api.services.drive.model.File info = new com.google.api.services.drive.model.File();
		info.setTitle(newName);
		info.setParents(Arrays.asList(new ParentReference().setId(folderId)));
		try
		{
			// The new copy is recorded in the index and cache but not added to this list.
			com.google.api.services.drive.model.File remote = client.driveService.files().copy(fileId, info).setFields("id,version").execute();
			cacheIndex.setRevision(newPath, Long.toString(remote.getVersion()));
			cacheIndex.saveToFile();
			File oldFile = client.getLocalFile(oldPath);
			File newFile = client.getLocalFile(newPath);
			client.copyFile(oldFile, newFile);
			Log.i("DocReaderGDrive","Copied successfully!");
			return true;
		}
		catch (IOException ex)
		{
			Log.e("DocReaderGDrive","Failed to copy file: " + ex.getLocalizedMessage());
		}
		return false;
	}
	
	boolean moveFile(String fileId,	String newName, String oldFolderId, String oldPath)
	{
		String newPath = GoogleDriveService.joinPath(path, newName);
		DriveFile old = findByPath(newPath);
		if (old != null)
			deleteByPath(newPath);
		com.google.api.services.drive.model.File info = new com.google.api.services.drive.model.File();
		info.setTitle(newName);
		info.setParents(Arrays.asList(new ParentReference().setId(folderId)));
		try
		{
			// The move is a patch that removes oldFolderId from the parents and adds this folder,
			// renaming it at the same time.
			com.google.api.services.drive.model.File remote = client.driveService.files().patch(fileId, info)
				.setRemoveParents(oldFolderId).setAddParents(folderId)
				.setFields("id,version").execute();
			cacheIndex.setRevision(newPath, Long.toString(remote.getVersion()));
			cacheIndex.saveToFile();
			File oldFile = client.getLocalFile(oldPath);
			File newFile = client.getLocalFile(newPath);
			// Clearing the destination first lets renameTo move the cached copy into its place.
			newFile.delete();
			oldFile.renameTo(newFile);
			Log.i("DocReaderGDrive","Moved successfully!");
			return true;
		}
		catch (IOException ex)
		{
			Log.e("DocReaderGDrive","Failed to move file: " + ex.getLocalizedMessage());
		}
		return false;
	}
	
	/**
	 * Unlike findByPath, directories match too, which is how reconcileCache and the Markup lookup
	 * find folder ids.
	 */
	String findFileId(String filePath)
	{
		for(DriveFile f : this)
		{
			if (f.path.equalsIgnoreCase(filePath))
				return f.id;
		}
		return null;
	}
	
	/**
	 * Unlike the other methods, this checks for a missing index, so it is a no-op on a folder
	 * without a cache directory.
	 */
	void removeFromCache(String path)
	{
		if (cacheIndex != null)
		{
			cacheIndex.removeRevision(path);
			cacheIndex.saveToFile();
		}
	}

    /**
     * Returns false when parentPath yields null. The comparison ignores case, like the entry
     * lookups.
     */
    boolean isInThisFolder(String filePath)
    {
    	String fileFolder = GoogleDriveService.parentPath(filePath);
    	if (fileFolder != null)
    		return fileFolder.equalsIgnoreCase(this.path);
    	else
    		return false;
    }
    
    /**
     * A file that is not listed is never reported as newer. For a listed file, true means there is
     * no recorded revision or it differs, so revision "7" against remote version 8 gives true.
     */
    boolean isRemoteNewer(String filePath)
    {
    	DriveFile file = findByPath(filePath);
    	if (file == null)
    		return false;
    	String revision = cacheIndex.getRevision(filePath);
    	Log.i("DocReaderGDrive",filePath + ": Remote version = " + 
    		file.version + "; Cached version = " + 
    		revision);
    	return !((revision != null) && (Long.decode(revision) == file.version));
    }
    
    boolean deleteByPath(String filePath)
    {
		Log.i("DocReaderGDrive","Deleting file: " + filePath);
		if (!isInThisFolder(filePath))
		{
			Log.e("DocReaderGDrive","Current folder is not parent for the file!");
			return false;
		}
		DriveFile entry = findByPath(filePath);
		if (entry != null)
		{
			// The entry leaves the list before the remote call, so it is gone from the list even
			// if the remote delete fails.
			remove(entry);
			return deleteRemoteFile(entry);
		}
		else
		{
			Log.e("DocReaderGDrive","File not found in current remote folder: " + filePath);
			return false;
		}
    }

    /**
     * Returns the new folder's Drive id, or null for an empty name or a failed request.
     */
    String createFolder(String name)
    {
       	if ((name == null) || (name.length() < 1))
       		return null;
		String newPath = GoogleDriveService.joinPath(path, name);
		Log.i("DocReaderGDrive", "Creating folder: " + newPath);
		com.google.api.services.drive.model.File newFolder = new com.google.api.services.drive.model.File();
		newFolder.setTitle(name);
		newFolder.setMimeType("application/vnd.google-apps.folder");
		newFolder.setParents(Arrays.asList(new ParentReference().setId(folderId)));
		try
		{
			com.google.api.services.drive.model.File folder = client.driveService.files().insert(newFolder).setFields("id").execute();
			// The entry goes into the service's current remoteFolder listing rather than this
			// list, and a local cache directory is made to match.
			client.remoteFolder.add(new DriveFile(client, name, newPath, folder.getId()));
			client.getLocalFile(newPath).mkdirs();
			return folder.getId();
		}
		catch (IOException ex)
		{
			Log.e("DocReaderGDrive", ex.getLocalizedMessage());
			lastError = ex.getLocalizedMessage();
		}
		return null;
    }
}
