/*
 * Renames a file in the service's remote folder and, when asked, each markup file whose name
 * starts with the old file name. It then reports one combined outcome to the service's listener.
 */
package com.brirotix.cache;

/**
 * Renames a root file, then optionally its markup files in markupFolder. The outcome is reported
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
		// Starts true, so a run with no remote folder still reports success.
		boolean result = true;
		if (client.remoteFolder != null)
		{
			if (!client.remoteFolder.renameFile(sourcePath,
				GoogleDriveService.joinPath(client.remoteFolder.path, newName)))
			{
				// A failed root rename skips the markups, which keep their old names.
				result = false;
			}
			else if (renameMarkups && (client.markupFolder != null))
			{
				// Markups are matched by the old file name alone, without its folder.
				String oldName = GoogleDriveService.fileName(sourcePath);
				for(DriveFile file : client.markupFolder)
				{
					if (file.isMarkupFor(oldName))
					{
						// Example: old "a.pdf" with markup "a.pdf.1.mkp" gives suffix ".1.mkp" and
						// new name "b.pdf.1.mkp". renameFile changes elements, not list
						// membership, so iterating stays valid.
						String oldSuffix = file.fileName.substring(oldName.length());
						String markupName = newName + oldSuffix;
						if (!client.markupFolder.renameFile(file.path,
							GoogleDriveService.joinPath(client.markupFolder.path, markupName)))
						{
							// One failed markup rename marks the whole run failed, but the other
							// markups are still renamed.
							result = false;
						}
					}
				}
			}
		}
		// The listener hears once, whatever the outcome.
		if (client.listener != null)
			client.listener.onSyncFinished(result);
	}
}
