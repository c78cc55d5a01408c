/*
 * Mirrors a Dropbox account into a local folder under external storage and tracks which remote
 * files have changed since they were cached. One shared instance is built by create(); later calls
 * to create() keep the session and folder and only swap in a new context and listener. Folder
 * sync, upload, download, cleanup and rename are queued on a single worker thread, so they run one
 * at a time in submit order, while move, copy and folder creation call the API directly on the
 * caller's thread. Uploads and moves record the revision the server returns in a RevisionCache for
 * the file's parent folder, and isRemoteNewer() compares that with the loaded folder metadata.
 * Sign-in is signIn() followed by connect(), which stores the token that the constructor later
 * restores.
 */
package com.brirotix.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.DropboxAPI.UploadRequest;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.session.AppKeyPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implement DriveService for DropBox storage
 */
public class DropboxStorage implements DriveService {

    /**
     * Null until create() first runs, so getInstance() returns null before that.
     */
    private static DropboxStorage instance = null;
    /**
     * bind() overwrites this and the listener on every later create(); the listener may be null,
     * and each callback site checks for that.
     */
    Context context;
    /**
     * Read from preferences in the constructor, defaulting to true; when false, no token is
     * restored and connect() stores none.
     */
    boolean autoLogin = true;
    SyncListener listener;
    DropboxAPI<AndroidAuthSession> api;
    String currentFolder;

    /**
     * One worker thread, so submitted tasks never overlap each other and finish in the order they
     * were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Last loaded listings of the current folder and its Markup folder; isRemoteNewer() and
     * RenameTask read them, and resetSync() clears both.
     */
    Entry currentFolderMetadata;
    Entry markupMetadata;
    /**
     * Non-null only while an upload runs; cancelUpload() uses it to cancel that upload.
     */
    UploadRequest uploadRequest = null;

    private DropboxStorage(Context context, SyncListener listener)
    {
        Log.i("SimonViewDropBox", "Create DropBox client");
        bind(context, listener);

        AppKeyPair appKeys = new AppKeyPair(AppKey, AppSecret);
        AndroidAuthSession session = new AndroidAuthSession(appKeys);
        // The folder chosen by an earlier changeFolder() is reloaded from the same preferences,
        // defaulting to "/".
        SharedPreferences prefs = getPreferences();
        autoLogin = prefs.getBoolean("AutoLogin", true);
        if (autoLogin)
        {
            String accessToken = prefs.getString("AccessToken", null);
            if (accessToken != null)
            {
                session.setOAuth2AccessToken(accessToken);
            }
        }

        currentFolder = prefs.getString("CurrentFolder", "/");
        api = new DropboxAPI<>(session);
    }

    public static DropboxStorage getInstance() {
        return instance;
    }

    /**
     * Returned as DriveService; callers needing the concrete type use getInstance() afterwards.
     */
    public static DriveService create(Context context, SyncListener listener)
    {
        if (instance == null)
            instance = new DropboxStorage(context, listener);
        else
            instance.bind(context, listener);
        return instance;
    }

    /**
     * Null when there is no metadata or no matching entry; paths compare case-insensitively.
     */
    static String findRevision(Entry folder, String path)
    {
        if (folder == null || folder.contents == null)
            return null;

        // Deleted entries are skipped, so a path removed remotely yields null even while it is
        // still listed.
        for (Entry child : folder.contents) {
            if (!child.isDeleted && child.path.equalsIgnoreCase(path))
                return child.rev;
        }
        return null;
    }

    /**
     * For example, joinPath("/", "a.pdf") gives "/a.pdf" and joinPath("/docs", "a.pdf") gives
     * "/docs/a.pdf".
     */
    static String joinPath(String p1, String p2) {
        return p1.endsWith("/") ? p1 + p2 : p1 + "/" + p2;
    }

    /**
     * Streams in 10 KB chunks and returns false on any IO error while opening, reading or writing;
     * close errors are only logged.
     */
    private boolean copyLocalFile(File src, File dst) {
        boolean result = true;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024 * 10];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException ex) {
            result = false;
            Log.e("copyFile", ex.getMessage());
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

    /**
     * For example, "/docs/a.pdf" gives "a.pdf", a path with no '/' is returned whole, and null
     * gives an empty string.
     */
    static String getFileName(String path) {
        if (path != null) {
            int idx = path.lastIndexOf('/');
            return idx >= 0 ? path.substring(idx + 1) : path;
        } else {
            return new String();
        }
    }

    private void bind(Context context, SyncListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * For example, "/docs/a.pdf" gives "/docs", "/a.pdf" gives "/" because the slash is at index
     * 0, and null or a path without '/' gives null.
     */
    static String getParentPath(String path) {
        if (path != null) {
            int idx = path.lastIndexOf('/');
            if (idx > 0)
                return path.substring(0, idx);
            else if (idx == 0)
                return "/";
        }
        return null;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("DropboxPrefs", Context.MODE_PRIVATE);
    }

    private void clearAccessToken()
    {
        getPreferences().edit().remove("AccessToken").commit();
    }

    @Override
    public void getFolderItems(FolderItemsCallback callback) {
        Log.i("SimonViewDropBox", "getFolderItems: " + currentFolder);
        FolderSyncTask task = new FolderSyncTask(this, callback);
        executor.submit(task);
    }

    void uploadFile(File localFile, String remoteFolder)
    {
        // Returns quietly for null arguments or a missing file, without any listener event.
        if (localFile == null || remoteFolder == null || !localFile.exists())
            return;
        final String localName = localFile.getName();
        final String remoteFilePath = joinPath(remoteFolder, localName);

        // For example, remoteFolder "/docs" and file a.pdf give remote path "/docs/a.pdf" and the
        // mirror file docs/a.pdf; when the given file already is that mirror file, no copy is
        // made.
        File cachedFile = getLocalFile(remoteFilePath);
        // need to make copy of original file in cache
        if (!cachedFile.equals(localFile)) {
            cachedFile.getParentFile().mkdirs();
            if (!copyLocalFile(localFile, cachedFile)) {
                Log.e("SimonViewDropBox", "Failed to make the copy of file " +
                        localFile.getAbsolutePath() + " to cache folder " + cachedFile.getAbsolutePath());
                return;
            }
        }
        // Drop the cached revision while the file is being uploaded
        RevisionCache rc = new RevisionCache(cachedFile.getParentFile());
        // With no revision recorded, a failed upload leaves the file looking new to isRemoteNewer().
        rc.removeRevision(remoteFilePath);
        rc.saveToFile();

        // The size is taken from the cached copy, since that copy is what gets streamed and
        // reported to onUploadStarted().
        final long totalSize = cachedFile.length();
        if (listener != null)
            listener.onUploadStarted(localName, totalSize);
        boolean uploaded = true;
        FileInputStream inputStream = null;
        try {

            inputStream = new FileInputStream(cachedFile);
            // Overwrites any remote file at that path and forwards progress through
            // UploadProgressForwarder; the request is stored before upload() blocks so that
            // cancelUpload() on another thread can abort it.
            uploadRequest = api.putFileOverwriteRequest(remoteFilePath, inputStream,
                    totalSize, new UploadProgressForwarder(this));
            Entry result = uploadRequest.upload();
            // Cleared after completion so cancelUpload() no longer finds this upload.
            uploadRequest = null;
            Log.i("SimonViewDropBox", "File " + cachedFile.getAbsolutePath()+
                    " uploaded to " + remoteFilePath +
                    "; File revision = " + result.rev);
            // Mark cached entry as up to date
            rc.setRevision(remoteFilePath, result.rev);
            rc.saveToFile();
        } catch (DropboxPartialFileException e) {
            Log.w("SimonViewDropBox", "File upload cancelled!");
            uploaded = false;
            // File upload cancelled
            if (!cachedFile.equals(localFile)) {
                Log.i("SimonViewDropBox", "Delete cache file: " + cachedFile.getAbsolutePath());
                cachedFile.delete();
            }
        } catch (Exception ex) {
            Log.e("SimonViewDropBox", "Failed to upload file " + cachedFile.getAbsolutePath(), ex);
            uploadRequest = null;
            uploaded = false;
        } finally {
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException e) {}
        }

        // Follows every onUploadStarted() of this method, with false after a cancel or failure.
        if (listener != null)
            listener.onUploadFinished(localName, uploaded);
    }

    @Override
    public void uploadFiles(File destFile, File[] srcFiles) {
        FileUploadTask task = new FileUploadTask(this, destFile, srcFiles);
        executor.submit(task);
    }

    @Override
    public void downloadFile(String remoteFilePath, DownloadCallback callback) {
        FileDownloadTask task = new FileDownloadTask(this, remoteFilePath, callback);
        executor.submit(task);
    }

    @Override
    public void deleteFiles(String[] files, boolean deleteMarkups) {
        // A null or empty list submits nothing.
        if (files == null || files.length <= 0)
            return;
        CacheCleanupTask task = new CacheCleanupTask(this, files, deleteMarkups);
        executor.submit(task);
    }

    @Override
    public boolean changeFolder(String subFolder) {
        // The path is not checked; the metadata is cleared so revision checks wait for a new
        // listing, and the folder is saved for the next constructor.
        currentFolder = subFolder;
        resetSync();
        context.getSharedPreferences("DropboxPrefs", Context.MODE_PRIVATE)
                .edit().putString("CurrentFolder", currentFolder).commit();
        return true;
    }

    @Override
    public boolean renameFile(String filePath, String newName, boolean renameMarkups) {
        // Returns true at once; the outcome of the move arrives later through onSyncFinished()
        // from the task.
        RenameTask task = new RenameTask(this, filePath, newName, renameMarkups);
        executor.submit(task);
        return true;
    }

    @Override
    public String getServiceName() {
        return "Dropbox";
    }

    @Override
    public boolean moveToFolder(String src, String dst) {
        // For example, moveToFolder("/a/x.pdf", "/b") moves the file to "/b/x.pdf".
        return moveFile(src, joinPath(dst, getFileName(src)));
    }

    /**
     * Moves src to the full path target, with its revision and cached copy.
     */
    boolean moveFile(String src, String target) {
        File srcFile = getLocalFile(src);
        File targetFile = getLocalFile(target);
        // first remove destination file or folder
        try {
            // Any existing target is deleted first, and errors from that delete are ignored.
            api.delete(target);
        } catch (DropboxException dbe) {
            // skip
        }
        try {
            // The old path's revision is dropped from its folder's cache and the returned one
            // recorded under the new path, so isRemoteNewer() treats the moved file as current.
            Entry result = api.move(src, target);
            // remove old file from the cache
            RevisionCache rc = new RevisionCache(srcFile.getParentFile());
            rc.removeRevision(src);
            rc.saveToFile();
            // save to new revision cache
            rc = new RevisionCache(targetFile.getParentFile());
            rc.setRevision(target, result.rev);
            rc.saveToFile();
            // rename cached file
            srcFile.renameTo(targetFile);
        } catch (DropboxException dbe) {
            dbe.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String getLocalRoot() {
        return null;
    }

    /**
     * Same target rule as moveToFolder(); the source's revision entry stays in place.
     */
    @Override
    public boolean copyFile(String src, String dst) {
        File srcFile = getLocalFile(src);
        String target = joinPath(dst, srcFile.getName());
        File targetFile = getLocalFile(target);
        // first remove destination file or folder
        try {
            api.delete(target);
        } catch (DropboxException dbe) {
            // skip
        }
        // then save to new location
        try {
            // Only the target gets a revision entry; the cached file is copied after the remote
            // copy succeeds.
            Entry result = api.copy(src, target);
            // save to new revision cache
            RevisionCache rc = new RevisionCache(targetFile.getParentFile());
            rc.setRevision(target, result.rev);
            rc.saveToFile();
            // copy cached file
            copyLocalFile(srcFile, targetFile);
        } catch (DropboxException dbe) {
            dbe.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public File getLocalFile(String filePath) {
        // The mirror root is fixed and created on demand; every remote path maps beneath it, for
        // example "/docs/a.pdf" to docs/a.pdf under the root.
        File localRoot = new File(Environment.getExternalStorageDirectory(), "SimonView/Dropbox");
        if (!localRoot.exists())
            localRoot.mkdirs();
        // Normalized as Android's File does, so "/" maps to the root itself, not "root/".
        return new File(new File(localRoot, filePath).getPath());
    }

    /**
     * Until metadata is loaded again, isRemoteNewer() finds no remote entry and returns false.
     */
    @Override
    public void resetSync() {
        Log.i("SimonViewDropBox", "Initialize DropBox folder!");
        // reset the metadata
        currentFolderMetadata = null;
        markupMetadata = null;
    }

    @Override
    public boolean isOnline() {
        // Reports only whether the session holds a link, not whether the network can be reached.
        return api.getSession().isLinked();
    }

    @Override
    public boolean createFolder(String name) {
        try {
            String folderPath = this.getCurrentFolder();
            // Adds a separator unless the folder already ends in one, so root gives "/name" rather
            // than "//name".
            if (!folderPath.endsWith("/"))
                folderPath += "/";

            String newFolder = folderPath + name;
            Log.i("SimonViewDropBox", "Creating folder: " + newFolder);
            api.createFolder(newFolder);
            // The matching mirror directory is made only after the remote folder is created; only
            // API errors return false.
            getLocalFile(newFolder).mkdir();
        } catch (DropboxException dbe) {
            Log.e("SimonViewDropBox", dbe.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void signIn() {
        // Start the remote authentication
        api.getSession().startOAuth2Authentication(context);
    }

    /**
     * True when the path is new or changed remotely. The current folder's metadata is searched
     * first, then its Markup folder's, and the value found is compared with the local cache's
     * revision.
     */
    @Override
    public boolean isRemoteNewer(String path) {
        // For example, remote "r2" with cached "r1" gives true, equal revisions give false, no
        // cached entry gives true, and a path in neither listing gives false.
        String remoteRev = findRevision(currentFolderMetadata, path);
        if (remoteRev == null)
            remoteRev = findRevision(markupMetadata, path);
        if (remoteRev != null) {
            // also need to check the local cache
            File localFile = getLocalFile(path);
            RevisionCache rc = new RevisionCache(localFile.getParentFile());
            String localRev = rc.getRevision(path);
            if (localRev != null) {
                // only return changed flag if the file has been changed remotely
                return !localRev.equals(remoteRev);
            } else {
                // a new file
                return true;
            }
        }
        return false; // file no longer exists
    }

    @Override
    public void signOut() {
        // Removing the stored token stops the next constructor from restoring the session.
        api.getSession().unlink();
        clearAccessToken();
    }

    /**
     * Finishing step after signIn(). A failure is shown as a toast, not thrown, and
     * onAuthenticated() fires only on success.
     */
    @Override
    public void connect() {
        Log.i("SimonViewDropBox", "onResume()");
        AndroidAuthSession session = api.getSession();
        if (session.authenticationSuccessful()) {
            try {
                // Complete the authentication
                Log.i("SimonViewDropBox", "DropBox Authentication completed!");
                // The token is read only after finishAuthentication() completes, and stored only
                // when autoLogin is set.
                session.finishAuthentication();
                if (autoLogin) {
                    String accessToken = session.getOAuth2AccessToken();
                    if (accessToken != null)
                        getPreferences().edit().putString("AccessToken", accessToken).commit();
                }
                if (listener != null)
                    listener.onAuthenticated();

            } catch (IllegalStateException e) {
                Log.i("SimonViewDropBox", "Error authenticating", e);
                Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Log.i("SimonViewDropBox", "Authentication is not successful");
        }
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
        // For example, "/docs/sub" gives "/docs", "/docs" gives "/" because the slash is at index
        // 0, and root gives null.
        if (currentFolder.equals("/")) {
            return null;
        } else {
            int idx = currentFolder.lastIndexOf('/');
            return idx > 0 ? currentFolder.substring(0, idx) : "/";
        }
    }

    @Override
    public List<RemoteEntry> getItems() {
        // Lists only the local mirror, never the server; null when the mirror folder does not
        // exist, and an empty list when its files cannot be listed.
        File folder = getLocalFile(getCurrentFolder());
        if (!folder.exists())
            return null;

        final int rootPathLen = folder.getAbsolutePath().length();
        // Get the list of file names from the local cache
        ArrayList<RemoteEntry> files = new ArrayList<>();
        File[] list = folder.listFiles();
        if (list != null) {
            // For all the files
            for (File f : list) {
                // The file named cached.rev is left out of the listing.
                if (f.getName().equals("cached.rev"))
                    continue; // skip
                // get the file path (filtering on locale folder)
                String path = f.getAbsolutePath().substring(rootPathLen);
                // Add the entry to the list
                RemoteEntry e = new RemoteEntry(f.isDirectory(), path, f.length(), new Date(f.lastModified()));
                e.localFile = f; // associate with local file now
                files.add(e);
            }
            return files;
        }
        return files;
    }

    @Override
    public boolean cancelUpload() {
        // check if the upload is in progress and try to cancel it
        UploadRequest request = uploadRequest;
        if (request != null) {
            Log.i("SimonViewDropBox", "Cancelling file upload...");
            request.abort();
            uploadRequest = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isSyncing() {
        return false;
    }

    @Override
    public void saveSourceFolder() {
    }

    private static final String AppKey = "YOUR_DROPBOX_APP_KEY";
    private static final String AppSecret = "YOUR_DROPBOX_APP_SECRET";

}
