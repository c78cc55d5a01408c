package com.brirotix.simonviewapp;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brirotix.cache.DriveService;
import com.brirotix.cache.DropboxStorage;
import com.brirotix.cache.GoogleDriveService;
import com.brirotix.cache.RemoteEntry;
import com.brirotix.cache.SyncListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists a local folder, or the current folder of a cloud service, and hands the chosen file to
 * onFileSelected.
 */
abstract class FileDialogActivity extends android.support.v7.app.AppCompatActivity implements SyncListener, AdapterView.OnItemClickListener {
    /** Paths of the rows that open the cloud services */
    static final String DROPBOX = "dropbox:";
    static final String GOOGLE_DRIVE = "gdrive:";
    /** Path of the row that leads from a service's root back to local storage */
    static final String LOCAL = "local:";

    /** Rows of the current folder */
    FileListAdapter adapter;
    /** Cloud service being browsed, null for local storage */
    DriveService cloudService;
    /** Local folder being browsed */
    File currentDir;
    /** Selection mode: files show checkboxes */
    boolean selectionMode = false;
    /** Confirm mode: a cut or copy waits to be pasted */
    boolean confirmMode = false;
    /** Set while downloaded files should go on with the next download */
    boolean autoDownloading = false;
    /** 0 by name, 1 by date, 2 by extension */
    int sortType = 0;
    boolean sortAscending = true;
    /** 0 drawings, 1 supported files, 2 all files */
    int listFilesMode = 0;
    /** Set by the first Back; a second Back before ClearFlagRunnable runs leaves the app */
    boolean exitConfirmed = false;
    boolean syncMarkup;
    boolean autoDownload;
    /** Renders thumbnails one at a time */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract List<String> getAllowedExtensions();

    public abstract int getBackIcon();

    public abstract int getFolderIcon();

    public abstract int getSdCardIcon();

    public abstract int getSystemFolderIcon();

    public abstract int getIconForExtension(String ext);

    public abstract void onFileSelected(File file);

    abstract void reloadFiles();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);

        ListView list = (ListView) findViewById(R.id.fileList);
        list.setOnItemClickListener(this);
        registerForContextMenu(list);

        reloadSettings();
        currentDir = Environment.getExternalStorageDirectory();
        showLocalDirectory();
    }

    /**
     * Finishes a Dropbox sign-in that started in the service's own screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (cloudService != null) {
            cloudService.connect();
        }
    }

    /**
     * Takes the account chosen for Google Drive (2478), and lists again once the user has
     * authorized the app (2479).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2478) {
            if (resultCode == RESULT_OK && data != null) {
                GoogleDriveService.getInstance().selectAccount(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                syncCloud();
            }
            else {
                cloudService = null;
                supportInvalidateOptionsMenu();
            }
        }
        else if (requestCode == 2479) {
            syncCloud();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    /**
     * Reads the settings that the browser applies.
     */
    void reloadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        syncMarkup = prefs.getBoolean("pref_sync_markup", true);
        autoDownload = prefs.getBoolean("pref_auto_download", false);
    }

    boolean isSyncMarkup() {
        return syncMarkup;
    }

    boolean isAutoDownload() {
        return autoDownload;
    }

    void setListFilesMode(int mode) {
        listFilesMode = mode;
        reloadFiles();
    }

    void setSort(int type, boolean ascending) {
        sortType = type;
        sortAscending = ascending;
        reloadFiles();
    }

    void showToast(String message) {
        runOnUiThread(new ToastRunnable(this, message));
    }

    static boolean isImageFile(String name) {
        String lower = name.toLowerCase(Locale.ENGLISH);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    int getItemIcon(FileItem item) {
        return item.directory ? getFolderIcon() : getIconForExtension(getExtension(item.path));
    }

    int getFileIcon(File file) {
        if (!file.isDirectory()) {
            return getIconForExtension(getExtension(file.getName()));
        }
        if (file.equals(Environment.getExternalStorageDirectory())) {
            return getSdCardIcon();
        }
        return file.getParent() == null ? getSystemFolderIcon() : getFolderIcon();
    }

    static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : null;
    }

    /**
     * Lists currentDir: folders first, then the files the list mode allows, in the sort order.
     */
    void showLocalDirectory() {
        List<FileItem> items = new ArrayList<FileItem>();
        File[] files = currentDir.listFiles(new ExtensionFileFilter(this));
        if (files != null) {
            for (File file : files) {
                items.add(new FileItem(this, file));
            }
        }
        showItems(items, currentDir.getParent());
        if (currentDir.equals(Environment.getExternalStorageDirectory())) {
            adapter.insert(new FileItem(this, getString(R.string.dropbox), DROPBOX, getSystemFolderIcon()), 0);
            adapter.insert(new FileItem(this, getString(R.string.google_drive), GOOGLE_DRIVE, getSystemFolderIcon()), 1);
        }
    }

    /**
     * Shows the current cloud folder's entries: folders, and the files the list mode allows.
     */
    void showCloudFiles(List<RemoteEntry> entries, boolean openCurrentFile) {
        ExtensionFileFilter filter = new ExtensionFileFilter(this);
        List<FileItem> items = new ArrayList<FileItem>();
        for (RemoteEntry entry : entries) {
            if (entry.directory || filter.accept(new File(entry.path))) {
                items.add(new FileItem(this, entry, openCurrentFile));
            }
        }
        String parentPath = cloudService.getParentFolder();
        showItems(items, parentPath != null ? parentPath : LOCAL);
    }

    /**
     * Sorts the items and shows them below a row that leads to the parent folder, when there is
     * one. That row has no date, so it stays out of the sort. Each listing gets a new adapter: once
     * a search has filtered one, ArrayAdapter changes only its hidden copy of the rows. The menu is
     * prepared again, as the listing may be another storage's.
     */
    void showItems(List<FileItem> items, String parentPath) {
        Collections.sort(items, new FileComparator(this));
        adapter = new FileListAdapter(this, this, R.layout.file_item);
        if (parentPath != null) {
            adapter.add(new FileItem(this, "..", parentPath, getBackIcon()));
        }
        adapter.addAll(items);
        ((ListView) findViewById(R.id.fileList)).setAdapter(adapter);
        supportInvalidateOptionsMenu();
    }

    /**
     * Lists the current cloud folder, with the progress dialog up until the listing arrives.
     */
    void syncCloud() {
        ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.wait_sync), true);
        cloudService.getFolderItems(new FolderListCallback(this, dialog));
    }

    /**
     * Downloads the next file of the list that has no local copy; each finished download asks for
     * the next one while autoDownloading is set.
     */
    void autoDownloadFiles() {
        for (int i = 0; i < adapter.getCount(); i++) {
            FileItem item = adapter.getItem(i);
            if (!item.directory && item.localFile == null && item.getState() != DownloadState.DOWNLOADING) {
                item.updateState(DownloadState.DOWNLOADING);
                cloudService.downloadFile(item.path, item);
                return;
            }
        }
        autoDownloading = false;
    }

    /**
     * Lists the service's current folder, signing in first when needed.
     */
    void openCloud(DriveService service) {
        cloudService = service;
        if (service.isOnline()) {
            syncCloud();
        }
        else {
            service.signIn();
        }
    }

    void logoutCloud() {
        cloudService.signOut();
        cloudService = null;
        showLocalDirectory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = adapter.getItem(position);
        // The row lights up for a moment as the tap's feedback.
        view.setBackgroundColor(Color.rgb(0x90, 0xCA, 0xF9));
        view.postDelayed(new ClearBackgroundRunnable(this, view), 300);

        if (item.path.equals(DROPBOX)) {
            openCloud(DropboxStorage.create(this, this));
        }
        else if (item.path.equals(GOOGLE_DRIVE)) {
            openCloud(GoogleDriveService.initInstance(this, this));
        }
        else if (item.path.equals(LOCAL)) {
            cloudService = null;
            showLocalDirectory();
        }
        else if (item.directory) {
            if (cloudService != null) {
                cloudService.changeFolder(item.path);
                syncCloud();
            }
            else {
                currentDir = new File(item.path);
                showLocalDirectory();
            }
        }
        else if (item.localFile != null) {
            onFileSelected(item.localFile);
        }
        else if (cloudService != null) {
            // Opens once the download is there.
            item.updateState(DownloadState.PENDING_OPEN);
            cloudService.downloadFile(item.path, item);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitConfirmed) {
                finish();
            }
            else {
                exitConfirmed = true;
                Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new ClearFlagRunnable(this), 2000);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUploadStarted(String fileName, long totalSize) {
        Log.i("FileDialog", "Upload started: " + fileName);
    }

    @Override
    public void onUploadFinished(String fileName, boolean success) {
        Log.i("FileDialog", "Upload finished: " + fileName + "; " + success);
    }

    @Override
    public void onAuthenticated() {
        syncCloud();
    }
}
