/*
 * Lists the operations a cloud storage back end offers to the app. They cover connecting and
 * signing in, moving through remote folders, listing items through a callback and downloading them
 * into a local cache. They also cover uploading a file with its markups, renaming, moving, copying
 * and deleting, with options to apply the same change to markup files.
 */
package com.brirotix.cache;

import java.io.File;
import java.util.List;

public interface DriveService
{
	boolean cancelUpload();
	
	boolean isOnline();
	
	String getServiceName();
	
	String getCurrentFolder();
	
	String getParentFolder();
	
	void connect();
	
	void disconnect();
	
	void resetSync();
	
	boolean changeFolder(String path);
	
	boolean createFolder(String name);
	
	void deleteFiles(String[] paths, boolean deleteMarkups);
	
	void getFolderItems(FolderItemsCallback callback);
	
	void signIn();
	
	void saveSourceFolder();
	
	void signOut();
	
	boolean isSyncing();
	
	boolean renameFile(String path, String newName, boolean renameMarkups);
	
	void downloadFile(String remotePath, DownloadCallback callback);
	
	List<RemoteEntry> getItems();
	
	File getLocalFile(String path);
	
	String getLocalRoot();
	
	boolean moveToFolder(String path, String folder);
	
	boolean copyFile(String path, String folder);
	
	boolean isRemoteNewer(String path);
	
	void uploadFiles(File file, File[] markups);

}
