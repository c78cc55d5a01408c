/*
 * Models one Drive listing item as a RemoteEntry, keeping the Drive id, bare title, download link
 * and version needed to fetch it and compare it with a cached copy. One constructor builds an
 * entry from a Drive file record, and the other builds a directory entry for a folder made
 * locally.
 */
package com.brirotix.cache;

import java.util.Date;

/**
 * Remote entry with its Drive id. path is root-relative, and fileName is the bare name.
 */
class DriveFile extends RemoteEntry
{
	final GoogleDriveService client;
	String id;
	String fileName;
	String downloadUrl;
	long version = 0;
	
	public DriveFile(GoogleDriveService server, com.google.api.services.drive.model.File info, String folderPath)
	{
		// A folder is detected by its Drive folder MIME type, and a missing size is stored as 0.
		super(
			info.getMimeType().equals("application/vnd.google-apps.folder"),
			GoogleDriveService.joinPath(folderPath, info.getTitle()), 
			(info.getFileSize() != null) ? info.getFileSize() : 0, 
			new Date(info.getModifiedDate().getValue()));
		client = server;
		fileName = info.getTitle();
		id = info.getId();
		version = info.getVersion();
		downloadUrl = info.getDownloadUrl();
	}
	
    /**
     * folderPath is stored as the entry's full path, which is why createFolder passes the joined
     * child path.
     */
    public DriveFile(GoogleDriveService service, String name, String folderPath, String folderId)
    {
    	super(true,folderPath,0,new Date());
    	client = service;
    	fileName = name;
    	id = folderId;
    	version = 0;
    	downloadUrl = null;
    }

    /**
     * Directories never match; for name "report.pdf", "report.pdf.1.mkp" matches but "report.mkp"
     * does not.
     */
    boolean isMarkupFor(String name)
    {
    	return (!directory) && 
    		fileName.startsWith(name + ".") &&
    		fileName.endsWith(".mkp");
    }
}
