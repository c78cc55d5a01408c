/*
 * Loads the current remote folder and its Markup subfolder on a worker thread and hands the result
 * to a FolderItemsCallback. First it obtains the Drive root id once and keeps it as the first
 * element of the service's folder stack, or stores "0" to mark offline mode. The folder is then
 * listed through DriveFolder.refresh. A document with a cached copy is marked unsynced when any of
 * its markups is not cached. The syncing flag is held from start to finish, and exactly one
 * callback method is called.
 */
package com.brirotix.cache;

import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.model.About;

import java.io.IOException;
import java.util.ArrayList;

class FolderListTask implements Runnable
{
	final GoogleDriveService client;
	final FolderItemsCallback callback;
	String lastError;

	FolderListTask(GoogleDriveService service, FolderItemsCallback listener)
	{
		client = service;
		callback = listener;
	}
	
	DriveFolder loadFolder(String folderId, String folderPath)
	{
		// A null id occurs when the Markup subfolder does not exist; an empty id is refused by
		// refresh.
		if (folderId == null)
		{
			lastError = "No folder ID!";
			return null;
		}
		// "0" is the offline marker stored by ensureRootFolderId, so no request is attempted.
		if (folderId.equals("0"))
		{
			lastError = "NetworkError";
			return null;
		}
		DriveFolder result = new DriveFolder(client,folderPath,folderId);
		if (result.refresh())
			return result;
		else
		{
			lastError = result.lastError;
			return null;
		}
	}
	
	boolean ensureRootFolderId()
	{
		// The root id is fetched only while the stack is empty, so later runs reuse it.
		if (client.folderStack.isEmpty())
		{
			Log.i("DocReaderGDrive","Retrieving root folder ID...");
			try {
				About root = client.driveService.about().get().setFields("rootFolderId").execute();
				client.folderStack.add(root.getRootFolderId());
				Log.i("DocReaderGDrive","Root folder id: " + client.folderStack.get(0));
			}
			catch (UserRecoverableAuthIOException ex)
			{
				Log.e("DocReaderGDrive","User authorization is required: " + ex.getLocalizedMessage());
				lastError = ex.getLocalizedMessage();
				// request code of the authorization activity
				client.activity.startActivityForResult(ex.getIntent(), 2479);
				return false;
			}
			catch (IOException ex)
			{
				Log.e("DocReaderGDrive","Failed to retrieve root folder id: " + ex.getLocalizedMessage());
				// With "0" stored, later runs skip the network, and downloadFile serves only
				// cached files.
				client.folderStack.add("0"); // <<-- Offline mode!
				lastError = ex.getLocalizedMessage();
				return false;
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
				client.folderStack.add("0"); // <<-- Offline mode!
				lastError = ex.getLocalizedMessage();
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void run()
	{
		client.setSyncing(true);
		boolean result = false;
		ArrayList<RemoteEntry> remote = null;
		if (ensureRootFolderId())
		{
			// The stack's first id, the root, is listed under the current folder path.
			client.remoteFolder = loadFolder(client.folderStack.get(0), client.getCurrentFolder());
			if (client.remoteFolder != null)
			{
				// With no Markup folder, markupId is null and markupFolder becomes null, but the
				// root listing still succeeds.
				String markupPath = GoogleDriveService.joinPath(client.getCurrentFolder(), "Markup");
				String markupId = client.remoteFolder.findFileId(markupPath);
				client.markupFolder = loadFolder(markupId, markupPath);
				if (client.markupFolder != null)
				{
					// Only files that have a cached copy are checked. Such a file loses its copy
					// when any matching markup lacks one, so the document counts as unsynced.
					for(DriveFile entry : client.remoteFolder)
					{
						if (entry.directory)
							continue;
						if (entry.localFile == null)
							continue;
						for(DriveFile markup : client.markupFolder)
						{
							if (markup.isMarkupFor(entry.fileName))
							{
								if (markup.localFile == null)
								{
									Log.i("DocReaderGDrive","Markup file is not synchronized: " + markup.path);
									entry.localFile = null;
								}
							}
						}
					}
				}
				remote = new ArrayList<RemoteEntry>();
				remote.addAll(client.remoteFolder);
				result = true;
			}
		}
		// The callback runs on this thread before the syncing flag is cleared.
		if (result)
			callback.onItemsLoaded(remote);
		else
			callback.onError(lastError);
		client.setSyncing(false);
	}
}
