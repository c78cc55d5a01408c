package com.brirotix.cache;

/**
 * Renames a root file, then optionally its markup files in backupFolder. The outcome is reported
 * once.
 */
class DriveRenameTask implements Runnable
{
	final GoogleDriveService client;
	String sourcePath;
	String newName;
	boolean renameMarkups;
	
	DriveRenameTask(GoogleDriveService service, String oldPath, String name, boolean markups)
	{
		client = service;
		sourcePath = oldPath;
		newName = name;
		renameMarkups = markups;
	}
	
	@Override
	public void run()
	{
		boolean result = true;
		if (client.remoteFolder != null)
		{
			if (!client.remoteFolder.renameFile(sourcePath,
				GoogleDriveService.joinPath(client.remoteFolder.path, newName)))
			{
				result = false;
			}
			else if (renameMarkups && (client.backupFolder != null))
			{
				String oldName = GoogleDriveService.fileName(sourcePath);
				for(DriveFile file : client.backupFolder)
				{
					if (file.isMarkupFor(oldName))
					{
						// Example: old "a.pdf" with markup "a.pdf.1.mkp" gives suffix ".1.mkp" and
						// new name "b.pdf.1.mkp". renameFile changes elements, not list
						// membership, so iterating stays valid.
						String oldSuffix = file.fileName.substring(oldName.length());
						String markupName = newName + oldSuffix;
						if (!client.backupFolder.renameFile(file.path,
							GoogleDriveService.joinPath(client.backupFolder.path, markupName)))
						{
							result = false;
						}
					}
				}
			}
		}
		if (client.authListener != null)
			client.authListener.onSyncFinished(result);
	}
}
