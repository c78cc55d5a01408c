/*
 * Google Drive storage behind the DriveService interface, kept as one shared instance. Each remote
 * operation wraps its work in a task and submits it to a single-thread executor. Tasks therefore
 * run one at a time in submit order, and the public calls return before the work is done. The
 * instance holds the navigation state the tasks are given: the current folder path, a stack of
 * folder ids and the loaded listings of the current folder and its Markup subfolder. Files are
 * cached under external storage in SheetReader/GDrive/ plus the account name's part before '@'.
 */
package com.brirotix.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GoogleDriveService implements DriveService {
	/**
	 * Created by the first initInstance call; getInstance returns null before that.
	 */
	private static GoogleDriveService instance = null;
	
	Activity activity;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	final Drive driveService;
	final GoogleAccountCredential credential;
	String currentFolder;
	/**
	 * Index 0 holds the current folder's id. Entering a child inserts at 0, leaving to the parent
	 * removes index 0, and "0" is pushed when no listing was loaded.
	 */
	final ArrayList<String> folderStack = new ArrayList<String>();
	DriveFolder remoteFolder, markupFolder;
	SyncListener listener;
	/**
	 * Read and written through synchronized accessors; changeFolder refuses to run while it is
	 * true.
	 */
	volatile boolean syncing = false; //synchronizing with GoogleDrive
	private Future<?> uploadFuture = null;
	DriveFolder savedRemoteFolder = null, savedMarkupFolder = null;

	/**
	 * The saved account is restored only when the auto-login preference is on, which defaults to
	 * true. Otherwise the credential starts with no account and isOnline is false.
	 */
	private GoogleDriveService(Activity activity, SyncListener listener) {
		Log.i("SheetReaderGDrive", "Create GDrive client");
		setContext(activity, listener);
		this.currentFolder = "/";
		
		credential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/drive"));
		if (isAutoLogin()) {
			String lastAccount = getPreferences().getString("AccountName", null);
			if (lastAccount != null) {
				Log.i("SheetReaderGDrive", "Using account: " + lastAccount);
				credential.setSelectedAccountName(lastAccount);
			}
		}
			
		driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory.getDefaultInstance(), credential).setApplicationName("SheetReaderApp").build();
		
	}

	/**
	 * Later calls only swap the activity and listener; the credential and Drive client stay bound
	 * to the first activity.
	 */
	public static GoogleDriveService initInstance(Activity activity, SyncListener listener) {
		if (instance == null) {
			instance = new GoogleDriveService(activity, listener);
		} else {
			instance.setContext(activity, listener);
		}
		return instance;
	}

	private void setContext(Activity activity, SyncListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * Adds a slash only when path1 lacks one: ("/", "Markup") gives /Markup, and ("/A", "Markup")
	 * gives /A/Markup.
	 */
	static String joinPath(String path1, String path2) {
		if (path1.endsWith("/")) {
			path1 += path2;
		} else {
			path1 += '/' + path2;
		}
		return path1;
	}
	
	/**
	 * /A/b gives /A, /A gives /, a path without a slash gives null, and null stays null.
	 */
	static String parentPath(String path) {
		if (path != null) {
			int index = path.lastIndexOf('/');
			if (index > 0) {
				path = path.substring(0, index);
			} else if (index == 0) {
				path = "/";
			} else {
				path = null;
			}
		}
		return path;
	}
	
	/**
	 * /A/b.pdf gives b.pdf, a name without a slash is returned whole, and null gives an empty
	 * string.
	 */
	static String fileName(String path) {
		String name = new String();
		if (path != null) {
			int index = path.lastIndexOf('/');
			if (index >= 0) {
				name = path.substring(index + 1);
			}
			else
				name = path;
		}
		
		return name;
	}


	/**
	 * Copies in 10 KB chunks, creating or overwriting dest. Returns true once every byte is
	 * written and flushed; an error while closing is only logged and does not change that.
	 */
	boolean copyFile(File src, File dest) {

        boolean result = false;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
	        byte[] buf = new byte[10*1024];
	        int len;
	        while ((len = in.read(buf)) != -1)
	        {
	            out.write(buf, 0, len);
	        }
            out.flush();
            result = true;
		} catch (IOException e) {
			Log.e("copyFile", e.getMessage());
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				Log.e("copyFile", e.getMessage());
			}	
		}
        return result;

	}

	public static GoogleDriveService getInstance() {
		return instance;
	}

	@Override
	public void getFolderItems(FolderItemsCallback callback) {
		Log.i("SheetReaderGDrive", "getFolderItems: " + currentFolder);
		FolderListTask task = new FolderListTask(this, callback);
		executor.submit(task);
	}

	@Override
	public void uploadFiles(File targetFile, File[] markupFiles) {
		UploadTask task = new UploadTask(this, targetFile, markupFiles);
		// Only the latest upload's Future is kept, so cancelUpload can cancel only that one.
		uploadFuture = executor.submit(task);
	}

	@Override
	public void downloadFile(String remotePath, DownloadCallback callback) {
		DownloadTask downloader = new DownloadTask(this, remotePath, callback);
		executor.submit(downloader);
	}
	
	public synchronized void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}
	
	@Override
	public void deleteFiles(String[] paths, boolean deleteMarkups) {
		// A null or empty array queues nothing.
		if (paths != null && paths.length > 0) {
			DeleteFilesTask task = new DeleteFilesTask(this, paths, deleteMarkups);
			executor.submit(task);
		}
	}

	/**
	 * This flag lives in the default preferences, while the account name and current folder are
	 * kept in GDrivePrefs.
	 */
	boolean isAutoLogin() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_autologin_gdrive", true);
	}

	// changes the current folder, keeping the stack of folder ids in step
	@Override
	public boolean changeFolder(String path) {
		boolean result = false;
		Log.i("SheetReaderGDrive", "Set current folder: " + path);
		if (!isSyncing()) {
			if (path != null && path.length() > 0) {
				if (!currentFolder.equals(path)) {
					// Only three moves are accepted: to a path ending in a slash such as /, into a
					// child of the current folder, or up to its parent. Anything else returns
					// false with nothing changed, and asking for the current folder returns true
					// without changes.
					int index = path.lastIndexOf('/');
					if (index < 0) {
						return false;
					}
					else if (path.substring(index + 1).length() <= 0) {
						// Removes from the front until one id, the earliest pushed, remains.
						while (folderStack.size() > 1) {
							folderStack.remove(0);
						}
					} else {
						String parentPath = index > 0 ? path.substring(0, index) : "/";
						if (parentPath.equals(currentFolder)) {
							// The child's id comes from the loaded listing, or is the placeholder
							// "0" when none is loaded; a null id refuses the move.
							String itemId = remoteFolder != null ? remoteFolder.findFileId(path) : "0";
							if (itemId != null) {
								folderStack.add(0, itemId);
							}
							else {
								return false;
							}
						}
						else {
							index = currentFolder.lastIndexOf('/');
							// From /A/B, path /A equals the part before the last slash, so the
							// front id is popped. From a top-level folder such as /A, index is 0,
							// so only the slash-ending branch can move up.
							if (index <= 0) {
								return false;
							}
							else if (currentFolder.substring(0, index).equals(path)) {
								folderStack.remove(0);
							}
							else {
								return false;
							}
						}
					}
	
					// Saved to GDrivePrefs, and both listings are dropped because they describe
					// the old folder.
					currentFolder = path;
					getPreferences().edit().putString("CurrentFolder", currentFolder).commit();
					remoteFolder = null;
					markupFolder = null;
				}
				result = true;
			}
		} else {
			Log.e("SheetReaderGDrive", "Can not change folder during synchronization!");
		}

		return result;
	}

	@Override
	public boolean renameFile(String path, String newName, boolean renameMarkups) {
		// Returns true as soon as the task is queued, before its outcome is known; moveToFolder,
		// copyFile and createFolder do the same.
		DriveRenameTask task = new DriveRenameTask(this, path, newName, renameMarkups);
		executor.submit(task);

		return true;
	}

	@Override
	public String getServiceName() {
		return "Google Drive";
	}

	@Override
	public boolean moveToFolder(String path, String folder) {
		MoveTask task = new MoveTask(this, path, folder);
		executor.submit(task);

		return true;
	}

	@Override
	public String getLocalRoot() {
		// The part of the account name before its last '@'. It is null with no account, or when
		// there is no '@' after the first character.
		String localRoot = null;
		String accountName = credential.getSelectedAccountName();
		if (!TextUtils.isEmpty(accountName)) {
			int ind = accountName.lastIndexOf('@');
			if (ind > 0) {
				localRoot = accountName.substring(0, ind);
			}
		}
		return localRoot;
	}

	@Override
	public boolean copyFile(String source, String folder) {
		CopyTask task = new CopyTask(this, source, folder);
		executor.submit(task);

		return true;
	}

	@Override
	public File getLocalFile(String remotePath) {
		// Null when no account is selected or its name has no '@' after the first character, and
		// it creates the account's root folder as a side effect. Example: /Songs/a.pdf maps to
		// SheetReader/GDrive/<local root>/Songs/a.pdf under external storage.
		File localFile = null;
		String accountName = credential.getSelectedAccountName();
		if (!TextUtils.isEmpty(accountName)) {
			int ind = accountName.lastIndexOf('@');
			if (ind > 0) {
				String localRoot = accountName.substring(0, ind);
				File rootFolder = new File(Environment.getExternalStorageDirectory(), "SheetReader/GDrive/" + localRoot);
				if (!rootFolder.exists()) {
					rootFolder.mkdirs();
				}
				// Normalized as Android's File does, so "/" maps to the root itself, not "root/".
				localFile = new File(new File(rootFolder, remotePath).getPath());
			}
		}
		return localFile;
	}

	@Override
	public void resetSync() {
		Log.i("SheetReaderGDrive", "init()");
		// Dropping both listings makes the next fetch reload them. If the "0" placeholder is
		// anywhere in the stack, the whole stack is discarded and the path reset to /.
		remoteFolder = null;
		markupFolder = null;
		if (!folderStack.isEmpty()) {
			for (int i = 0; i < folderStack.size(); i++) {
				if (folderStack.get(i).equals("0")) {
					folderStack.clear();
					currentFolder = "/";
					break;
				}
			}
		}
	}

	@Override
	public boolean isOnline() {
		// True whenever an account is selected; the network is not checked.
		return credential.getSelectedAccountName() != null;
	}

	// creates the folder in the background
	@Override
	public boolean createFolder(String name) {
		CreateFolderTask task = new CreateFolderTask(this, name);
		executor.submit(task);
		return true;
	}

	@Override
	public void signIn() {
		// The chosen account arrives in the activity's onActivityResult with request code 2478.
		activity.startActivityForResult(credential.newChooseAccountIntent(), 2478);
	}

	// asks the folder holding the file whether its remote copy is newer
	@Override
	public boolean isRemoteNewer(String path) {
		boolean newer = false;
		// remoteFolder is checked before markupFolder. The result is false when neither holds the
		// path.
		if (remoteFolder != null && remoteFolder.isInThisFolder(path)) {
			newer = remoteFolder.isRemoteNewer(path);
		} else if (markupFolder != null && markupFolder.isInThisFolder(path)) {
			newer = markupFolder.isRemoteNewer(path);
		} else {
			Log.w("SheetReaderGDrive", "Remote file not found in folders!");
		}
		return newer;
	}

	@Override
	public void signOut() {
		// Afterwards getLocalFile and getLocalRoot return null, and isOnline is false.
		credential.setSelectedAccountName(null);
		getPreferences().edit().remove("AccountName").commit();
	}

	/**
	 * Persisted so the constructor can restore it when auto-login is on.
	 */
	public void selectAccount(String accountName) {
		Log.i("SheetReaderGDrive", "New account selected: " + accountName);
		credential.setSelectedAccountName(accountName);
		getPreferences().edit().putString("AccountName", accountName).commit();
	}

	@Override
	public void connect() {
	}

	@Override
	public void disconnect() {
	}

	@Override
	public String getCurrentFolder() {
		return currentFolder;
	}

	@Override
	public String getParentFolder() {
		// / gives null, /A gives /, and /A/B gives /A.
		String parentPath = null;
		if (!currentFolder.equals("/")) {
			int index = currentFolder.lastIndexOf('/');
			if (index > 0) {
				parentPath = currentFolder.substring(0, index);
			} else {
				parentPath = "/";
			}
		}
		return parentPath;
	}

	@Override
	public List<RemoteEntry> getItems() {
		// Builds the list from the local cache alone, with no network call, so every entry has
		// localFile set. It is null when no account is selected or the folder was never cached.
		// Because getLocalFile("/") is the root itself, cutting its length turns <root>/A/b.pdf
		// into /A/b.pdf.
		File localFolder = getLocalFile(getCurrentFolder());
		List<RemoteEntry> items = null;
		if (localFolder != null && localFolder.exists()) {
			int len = getLocalFile("/").getAbsolutePath().length();
			items = new ArrayList<RemoteEntry>();
			File[] files = localFolder.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.getName().equals("cached.rev")) {
						continue;
					}
					String filePath = file.getAbsolutePath();
					String path = filePath.substring(len);
					RemoteEntry entry = new RemoteEntry(file.isDirectory(), path, file.length(), new Date(file.lastModified()));
					entry.localFile = file;
					items.add(entry);
				}
			}
		}
		return items;
	}

	// cancels the running upload, if any
	@Override
	public boolean cancelUpload() {
		// cancel(true) interrupts the upload if it is running. It returns false when no upload was
		// ever queued or the last one already finished.
		boolean cancelled = false;
		if (uploadFuture != null) {
			cancelled = uploadFuture.cancel(true);
			Log.i("SheetReaderGDrive", "Cancel uploading: " + cancelled);
		}
		return cancelled;
	}
	
	@Override
	public synchronized boolean isSyncing() {
		return syncing;
	}

	@Override
	public void saveSourceFolder() {
		// Only stores the current folder objects, the source of a later copy or move.
		savedRemoteFolder = remoteFolder;
		savedMarkupFolder = markupFolder;
	}

	SharedPreferences getPreferences() {
		return activity.getSharedPreferences("GDrivePrefs", Context.MODE_PRIVATE);
	}
}
