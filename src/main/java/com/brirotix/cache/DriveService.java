package com.brirotix.cache;

import java.io.File;
import java.util.List;

/**
 * Operations of a remote storage back end that keeps a local cache: connection, sync state,
 * listing and file changes.
 */
public interface DriveService
{
	boolean isBusy();
	
	boolean isOnline();
	
	String getAccountName();
	
	String getRootPath();
	
	String getCurrentPath();
	
	void connect();
	
	void disconnect();
	
	void resetSync();
	
	boolean isCached(String filePath);
	
	boolean isFolder(String filePath);
	
	void setOffline(String[] paths, boolean offline);
	
	void setCallback(FolderItemsCallback callback);
	
	void startSync();
	
	void cancelSync();
	
	void stopSync();
	
	boolean isSyncing();
	
	boolean syncFile(String remotePath, String localPath, boolean async);
	
	void downloadFile(String remotePath, DownloadCallback callback);
	
	List<RemoteEntry> getItems();
	
	File getLocalFile(String path);
	
	String getLocalRoot();
	
	boolean renameFile(String oldPath, String newPath);
	
	boolean copyFile(String oldPath, String newPath);
	
	boolean deleteFile(String path);
	
	void replaceFiles(File localFile, File[] remoteFiles);

}
