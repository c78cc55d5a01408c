/*
 * Runs the file browser screen, adding file operations on local folders and on a cloud service:
 * opening files in the viewer, copy, move, paste, rename, delete, folder creation, caching and
 * subscription handling. Cut or copy stores the source in sourceProvider, sourcePath,
 * selectedItems and copyMode and then enters confirm mode. confirmPaste then copies local files,
 * downloads from the source service, copies or moves inside the same service, or uploads through
 * uploadNextFile one file per call. selectionMode and confirmMode decide which action-bar items
 * onPrepareOptionsMenu shows, and the back key and up arrow leave these modes. When markup syncing
 * is on, the markup files found by findMarkupFiles are renamed, copied and deleted along with
 * their file.
 */
package com.brirotix.simonviewapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.brirotix.cache.DriveService;
import com.brirotix.simonview.viewer.SimonView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageSelectorActivity extends FileBrowserActivity 
{
    static final String TAG = "ImageSelectorActivity";
    /**
     * Extensions listed when listFilesMode is 0; getAllowedExtensions chooses between this list
     * and viewerExtensions.
     */
    final String[] cadExtensions = {"dwg", "dxf", "dwf"};
    /**
     * Extensions listed when listFilesMode is 1, and also the set that onFileSelected opens in
     * SimonViewActivity instead of handing to the system; matching there ignores case.
     */
    final String[] viewerExtensions = {"dwg", "dxf", "dwf", "tif", "tiff", "png", "jpg", "jpeg", "gif", "bmp"};
    /**
     * Service the marked items came from, or null when they are local files; confirmPaste compares
     * it with cloudService to choose between a same-storage paste and an upload.
     */
    DriveService sourceProvider = null;
    /**
     * Folder that was shown when the items were marked; pasting into the same path on the same
     * storage does nothing but clear the pending state.
     */
    String sourcePath = null;
    /**
     * Items marked by cut or copy, kept until resetUploadState clears them; null means no
     * operation is pending.
     */
    FileItem selectedItems[] = null;
    /**
     * True for copy and false for move; after a move, the sources are removed by pasteFile or
     * uploadNextFile.
     */
    boolean copyMode = false;
    /**
     * Index in selectedItems of the file being uploaded; -1 means none has started yet.
     */
    int uploadIndex = -1;
    ProgressDialog progressDialog = null;

    /**
     * Hands the URI to SimonViewActivity as its intent data.
     */
    private void openInViewer(Uri uri)
    {
        Log.i(TAG, "Opening URI: " + uri);
        Intent viewIntent = new Intent(getApplicationContext(), SimonViewActivity.class);
        viewIntent.setData(uri);
        startActivity(viewIntent);
    }

    /**
     * Copies src to dest in 10240-byte chunks and returns true only if every read and write and
     * the flush finished; an IOException is logged and gives false. FileOutputStream truncates an
     * existing dest.
     */
    static boolean copyFile(File src, File dest)
    {   
        boolean ret = false;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try
        {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dest);
        
            byte[] data = new byte[10 * 1024];
            int ndx;

            // read returns -1 at end of file, and each pass writes only the ndx bytes actually
            // read, so a short last chunk of 3000 bytes writes 3000, not 10240.
            while ((ndx = inStream.read(data)) != -1)
                outStream.write(data, 0, ndx);

            outStream.flush();
            ret = true;
          
            Log.i(TAG, "File " + src.getAbsolutePath() + " copied to " + dest.getAbsolutePath());
        }
        catch (IOException e)
        {
            Log.e("copyFile", e.getMessage());
        }
        finally
        {
            // A failure while closing is only logged and leaves the returned value as it was.
            try
            {
                if (outStream != null)
                    outStream.close();
                if (inStream != null)
                    inStream.close();
            }
            catch (IOException e)
            {
                Log.e("copyFile", e.getMessage());
            }
        }

        return ret;         
    }
    
    @Override
    public List<String> getAllowedExtensions()
    {
        // listFilesMode 0 gives the CAD list, 1 gives the wider viewer list, and any other value
        // gives null.
        if (listFilesMode == 0)
            return Arrays.asList(cadExtensions);
        if (listFilesMode == 1)
            return Arrays.asList(viewerExtensions);
        return null;
    }
    
    /**
     * Icon resources returned for the parent entry, folders, the SD card and system folders.
     */
    @Override
    public int getBackIcon()
    {
        return R.drawable.parent;
    }
    
    @Override
    public int getFolderIcon()
    {
        return R.drawable.folder;
    }
    
    @Override
    public int getSdCardIcon()
    {
        return R.drawable.media_flash_sd_mmc;
    }
    
    @Override
    public int getSystemFolderIcon()
    {
        return R.drawable.drive_harddisk;
    }

    /**
     * Called from onCreate; with an active subscription the ad is hidden and " Pro" is appended to
     * the title, otherwise the ad is loaded.
     */
    void applySubscription()
    {
        if (LicenseManager.getInstance().hasSubscription())
        {
            Log.d(TAG, "User subscribed for SV Pro App.");
            hideAd();
            setTitle(getTitle() + " Pro");
        }
        else
        {
            Log.d(TAG, "No subscription available!");
            loadAd();

            // The license manager's last error, if there is one, is shown in a dialog.
            String error = LicenseManager.getInstance().getLastError();
            if (error != null)
                showError(error);
        }
    }
    
    /**
     * Uses the Holo light dialog theme on Honeycomb and later and the default theme on older
     * releases; the TargetApi annotation covers the newer constructor, which runs only behind the
     * version check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AlertDialog.Builder createDialogBuilder()
    {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ? 
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT) : 
            new AlertDialog.Builder(this);
    }
    
    /**
     * Asks for a folder name in a black-on-white text field; only OK runs CreateFolderListener,
     * which is given the field to read the name from.
     */
    void showCreateFolderDialog()
    {
        AlertDialog.Builder alert = createDialogBuilder();
        alert.setTitle(R.string.create_folder);

        final EditText input = new EditText(this);
        input.setTextColor(0xFF000000);
        input.setBackgroundColor(0xFFFFFFFF);
        alert.setView(input);

        alert.setNegativeButton(android.R.string.cancel, null);
        alert.setPositiveButton(android.R.string.ok, new CreateFolderListener(this, input));
        alert.show();
    }
    
    /**
     * Counts the selected entries in the adapter but skips folders even when they are selected, so
     * two selected files and one selected folder count as 2.
     */
    int countSelectedItems()
    {
        int selectedCount = 0;

        for (int i = 0; i < adapter.getCount(); i++)
        {
            FileItem item = adapter.getItem(i);
            if (!item.directory && item.isSelected())
                selectedCount += 1;
        }

        return selectedCount;
    }
    
    /**
     * Refreshes from the cloud service when one is active, otherwise from the local current
     * directory.
     */
    void reloadFiles()
    {
        if (cloudService != null)
            syncCloud();
        else
            showLocalDirectory();
    }
    
    /**
     * Drops the pending cut or copy so confirmPaste and the upload chain have nothing left to act
     * on; copyMode is left as it is.
     */
    void resetUploadState()
    {
        sourceProvider = null;
        sourcePath = null;
        selectedItems = null;
        uploadIndex = -1;
    }
    
    /**
     * Handles one item per call. uploadIndex starts at -1, so the first call uploads item 0. Items
     * without a local copy are skipped at once by recursing. After the last item, a move removes
     * the uploaded items' sources (offlined in the source service, or deleted locally), then state
     * is reset and the list reloaded.
     */
    void uploadNextFile()
    {
        // After resetUploadState, selectedItems is null and a further call does nothing.
        if (selectedItems != null)
        {
            uploadIndex += 1;

            if (uploadIndex < selectedItems.length)
            {
                // Markup files go with the upload only when markup syncing is on.
                if (selectedItems[uploadIndex].localFile != null)
                    cloudService.uploadFiles(selectedItems[uploadIndex].localFile,
                        isSyncMarkup() ? findMarkupFiles(selectedItems[uploadIndex].localFile) : null);
                else
                    uploadNextFile();
            }
            else
            {
                Log.i(TAG, "All files uploaded!");

                if (!copyMode)
                {
                    // Original files should be deleted/offlined.
                    if (sourceProvider != null)
                    {
                        // Set offline only the items that were uploaded; skipped ones stay.
                        List<String> files = new ArrayList<String>();
                        for (int i = 0; i < selectedItems.length; i++)
                            if (selectedItems[i].localFile != null)
                                files.add(selectedItems[i].path);
                        sourceProvider.deleteFiles(files.toArray(new String[files.size()]), isSyncMarkup());
                    }
                    else
                    {
                        // Delete local copies.
                        for (int i = 0; i < selectedItems.length; i++)
                            if (selectedItems[i].localFile != null)
                                selectedItems[i].localFile.delete();
                    }
                }

                // Clearing here ends the chain: a further call finds selectedItems null.
                resetUploadState();
                // Reload files when upload is complete.
                reloadFiles();
            }
        }
    }
    
    /**
     * Runs when the user confirms the target folder. A sync in progress only shows a toast and
     * leaves confirm mode on. Otherwise the target is the cloud folder or the absolute local path.
     * The items are pasted locally, copied or moved within the same service, or uploaded when the
     * cloud target is not the source's service.
     */
    public void confirmPaste()
    {
        if (cloudService != null && cloudService.isSyncing())
        {
            Toast.makeText(this, R.string.wait_sync, Toast.LENGTH_SHORT).show();
        }
        else
        {
            setConfirmMode(false);

            String targetPath = cloudService != null ? cloudService.getCurrentFolder() :
                currentDir.getAbsolutePath();

            // Pasting into the folder the items came from (the same path on the same storage) does
            // nothing beyond clearing the pending state.
            if (!(targetPath.equals(sourcePath) && cloudService == sourceProvider) && selectedItems != null)
            {
                // A local target, or a cloud target on the service the items came from, is handled
                // in this loop; any other cloud target needs an upload.
                if (cloudService == null || cloudService == sourceProvider)
                {
                    boolean success = true;
                    boolean waitDownload = false;

                    for (int i = 0; i < selectedItems.length; i++)
                    {
                        if (cloudService == null)
                        {
                            // Local files are pasted directly. A cloud file without a local copy
                            // is downloaded first, and CopyDownloadListener takes over. A local
                            // item without a file counts as a failure.
                            if (selectedItems[i].localFile != null)
                            {    
                                if (!pasteFile(selectedItems[i].localFile))
                                    success = false;
                            }
                            else
                            if (sourceProvider != null)
                            {
                                sourceProvider.downloadFile(selectedItems[i].path, new CopyDownloadListener(this, selectedItems[i]));
                                waitDownload = true;
                            }
                            else
                            {
                                success = false;
                            }
                        }
                        else
                        {
                            // On the same service, the service itself copies or moves each path
                            // into its current folder.
                            if (copyMode) 
                                cloudService.copyFile(selectedItems[i].path, cloudService.getCurrentFolder());
                            else
                                cloudService.moveToFolder(selectedItems[i].path, cloudService.getCurrentFolder());
                        }
                    }

                    // The result toast is shown here only when no download is pending; when one is
                    // pending, this call is skipped.
                    if (cloudService == null && !waitDownload)
                        onSyncFinished(success);
                }
                else
                {
                    // Upload the selected files one by one, starting with the first.
                    uploadIndex = -1;
                    uploadNextFile();
                    // Return without resetting, because uploadNextFile still needs selectedItems,
                    // sourceProvider and copyMode until the last file and resets them itself.
                    return;
                }
            }

            // Reached after a local or same-service paste, or when the target equals the source;
            // the pending items are dropped in each case.
            resetUploadState();
            // Reload files when copying is complete.
            reloadFiles();
        }
    }
    
    /**
     * With at least one selected file, asks for confirmation and passes the count to
     * SelectedItemsClickListener; with none, it only leaves selection mode and keeps the items'
     * flags.
     */
    public void confirmDeleteSelected()
    {
        final int selectedCount = countSelectedItems();
        if (selectedCount > 0)
        {
            AlertDialog.Builder confirmBox = createDialogBuilder();
            confirmBox.setTitle(R.string.app_name);
            confirmBox.setMessage(R.string.confirm_delete_files);
            confirmBox.setPositiveButton(android.R.string.yes, 
                new SelectedItemsClickListener(this, selectedCount)
            );
            confirmBox.setNegativeButton(android.R.string.no, null);
            confirmBox.show();
        }
        else
        {
            setSelectionMode(false, false);
        }
    }

    /**
     * Starts PurchaseActivity for a result; onActivityResult matches request code 10003 and starts
     * a monthly subscription purchase if the result is PurchaseActivity.monthlyResultCode.
     */
    void openPurchase()
    {
        Intent purchaseIntent = new Intent(getApplicationContext(), PurchaseActivity.class);
        startActivityForResult(purchaseIntent, 10003);
    }

    void showSortDialog()
    {
        SortDialogFragment sortDialog = new SortDialogFragment();
        sortDialog.show(getSupportFragmentManager(), "SortDialogFragment");
    }

    /**
     * Opens settings for a result; request code 10005 makes onActivityResult call reloadSettings.
     */
    void openSettings()
    {
        Intent optionsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivityForResult(optionsIntent, 10005);
    }
    
    /**
     * Deletes the Thumbnails folder under the app data folder together with its contents; the
     * refresh menu action does only this.
     */
    void clearThumbnails()
    {
        File thumbFolder = new File(SimonView.getAppDataFolder(), "Thumbnails");
        deleteRecursive(thumbFolder);
    }

    /**
     * The update is posted to the UI thread with runOnUiThread; only current is passed on, and max
     * is only logged.
     */
    @Override
    public void onProgress(long current, long max)
    {
        Log.i(TAG, "Uploaded " + current + " of " + max);
        runOnUiThread(new UploadProgressRunnable(this, current));
    }
    
    /**
     * The base class is told first, then UploadStartedRunnable gets the name and size on the UI
     * thread.
     */
    @Override
    public void onUploadStarted(String fileName, long fileSize)
    {
        Log.i(TAG, "onStartUpload: File name = " + fileName + 
             "; Activity Running = " + isResumed());
        super.onUploadStarted(fileName, fileSize);
        runOnUiThread(new UploadStartedRunnable(this, fileName, fileSize));
    }

    /**
     * After the base handler, UploadCompletedRunnable gets the result and file name on the UI
     * thread.
     */
    @Override
    public void onUploadFinished(String fileName, boolean success)
    {
        Log.i(TAG, "onUploadCompleted: File name = " + fileName + 
             "; Succeeded = " + success);
        super.onUploadFinished(fileName, success);
        runOnUiThread(new UploadCompletedRunnable(this, success, fileName));
    }
    
    /**
     * Sets selection mode, rebuilds the menu through supportInvalidateOptionsMenu so
     * onPrepareOptionsMenu shows the matching items, and shows the up arrow while selecting. With
     * internal true, every item's selected flag is also cleared; with false, the flags stay.
     */
    void setSelectionMode(boolean selectMode, boolean internal)
    {
        selectionMode = selectMode;
        supportInvalidateOptionsMenu();
        
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(selectionMode);
        
        if (internal)
            for (int i = 0; i < adapter.getCount(); i++)
                adapter.getItem(i).selected = false;
        adapter.notifyDataSetChanged(); 
    }
    
    /**
     * Renames a local file within its folder and, when markup syncing is on, its markup files. It
     * returns false for an item with no local file, an empty name or a failed rename, and in those
     * cases leaves the item unchanged.
     */
    boolean renameItem(FileItem item, String newName)
    {
        boolean success = false;
        
        if (item.localFile != null)
        {    
            if (newName.length() > 0)
            {
                // The new file stays in the old parent folder, so only the name changes.
                File newFile = new File(item.localFile.getParentFile(), newName);
                Log.i(TAG, "Raname " + item.localFile.getAbsolutePath() + " to " + newFile.getAbsolutePath());
                if (item.localFile.renameTo(newFile))
                {
                    // Rename corresponding markup files.
                    if (isSyncMarkup())
                    {
                        // The markup files are found under the old name, because renameTo does not
                        // change item.localFile, which is updated only after this loop.
                        File[] files = findMarkupFiles(item.localFile);
                        if (files != null)
                        {
                            for (File f : files)
                            {
                                // Each markup name keeps the part after the old display name: with
                                // display name plan.dwg renamed to site.dwg, plan.dwg.a becomes
                                // site.dwg.a.
                                String modName = newName +
                                    f.getName().substring(item.displayName.length());
                                File modFile = new File(f.getParentFile(), modName);
                                Log.i(TAG, "Renaming markup file: " + f.getAbsolutePath() + 
                                     " to " + modFile.getAbsolutePath());
                                f.renameTo(modFile);
                            }
                        }
                    }
                    item.localFile = newFile;
                    item.displayName = newName;
                    success = true;
                }
            }
        }
        
        return success;
    }
    
    /**
     * Reports success or failure as a toast; confirmPaste calls it directly after a local paste
     * with no downloads.
     */
    @Override
    public void onSyncFinished(boolean succeeded)
    {
        Log.i(TAG, "onOperationCompleted: Succeeded = " + succeeded);
        // Toast with results.
        showToast(getResources().getString(
            succeeded ? R.string.operation_succeeded : R.string.operation_failed));
    }
    
    /**
     * Posts refreshTask to the UI thread; the work itself is in ListRefresher.
     */
    @Override
    public void onRefresh()
    {
        Log.i(TAG, "onReadyToUpload");
        runOnUiThread(refreshTask);
    }
    
    // Task run on the UI thread when the service is ready to upload.
    final Runnable refreshTask = new ListRefresher(this);
        
    /**
     * Asks before deleting one entry and names it in the message; on yes, DeleteItemListener gets
     * the item.
     */
    public void confirmDeleteItem(int position)
    {
        final FileItem item = adapter.getItem(position);
                
        AlertDialog.Builder confirmBox = createDialogBuilder();
        confirmBox.setTitle(R.string.app_name);
        confirmBox.setMessage(getResources().getString(R.string.confirm_delete_file, 
            item.displayName));
        confirmBox.setPositiveButton(android.R.string.yes, 
            new DeleteItemListener(this, item)
        );
        confirmBox.setNegativeButton(android.R.string.no, null);
        confirmBox.show();
    }
    
    /**
     * Marks a single file from its context menu for copy or move; a folder is ignored, although
     * copyMode is still set.
     */
    void cutOrCopyItem(int position, boolean isCopy)
    {
        copyMode = isCopy;
        FileItem item = adapter.getItem(position);
               
        if (!item.directory)
        {
            // Mark source for operation.
            sourceProvider = cloudService;
            // The source service keeps its current folder before the operation is marked.
            if (sourceProvider != null)
            	sourceProvider.saveSourceFolder();
            // Kept so that confirmPaste can tell whether the target is the same folder.
            sourcePath = cloudService != null ? cloudService.getCurrentFolder() :
                currentDir.getAbsolutePath();
            // Prepare selection.
            selectedItems = new FileItem[1];
            selectedItems[0] = item;
            // Enter confirm mode.
            setSelectionMode(false, true);
            // Confirm mode shows paste and cancel until the user picks a target folder.
            setConfirmMode(true);
        }
    }
    
    @Override
    public void onFileSelected(File file)
    {   
        // Open files with a supported extension in the viewer.
        String name = file.getName();
        int ndx = name.lastIndexOf('.');
        // ndx > 0 excludes names without a dot and names that start with one, such as .dwg, and
        // these go on to the system viewer below.
        if (ndx > 0)
        {
            String ext = name.substring(ndx + 1);
            for (int i = 0; i < viewerExtensions.length; i++)
                if (ext.equalsIgnoreCase(viewerExtensions[i]))
                {
                    openInViewer(Uri.fromFile(file));
                    return;
                }
        }
        // Let system try to find another viewer.
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        openIntent.setData(uri);
        // resolveActivity returns null when no app handles the URI; then nothing opens and no
        // message is shown.
        if (openIntent.resolveActivity(getPackageManager()) != null)
        {
            Log.i(TAG, "Opening by system: " + uri);
            startActivity(openIntent);
        }
    }
    
    /**
     * The field is pre-filled with the current name; on OK, RenameListener gets the field and the
     * item.
     */
    void showRenameDialog(int position)
    {
        final FileItem item = adapter.getItem(position);
        AlertDialog.Builder builder = createDialogBuilder();
        builder.setTitle(getResources().getString(R.string.rename_file, 
            item.displayName));
        final EditText edit = new EditText(this);
        edit.setText(item.displayName);
        builder.setView(edit);

        builder.setPositiveButton(android.R.string.ok, 
            new RenameListener(this, edit, item)
        );

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
    
    /**
     * Asks the media scanner to rescan the given path.
     */
    void scanMedia(File file)
    {
        // Null MIME types let the scanner infer the type from the file, and MediaScanListener gets
        // the callback.
        MediaScannerConnection.scanFile(
            this,
            new String[]{file.getAbsolutePath()},
            null,
            new MediaScanListener(this)
        );
    }
    
    /**
     * Launches the subscription purchase with request code 10001, and SubscriptionListener gets
     * the outcome; the only caller here passes true for autoRenew.
     */
    void startSubscriptionPurchase(boolean autoRenew)
    {
        LicenseManager.getInstance().launchPurchase(autoRenew, this,
            10001, new SubscriptionListener(this));
    }

    /**
     * Maps image extensions to their icons, ignoring case; null and every other extension,
     * including the CAD ones, fall back to the generic file icon.
     */
    @Override
    public int getIconForExtension(String ext)
    {
        if (ext != null)
        {
            if (ext.equalsIgnoreCase("png"))
                return R.drawable.image_png;
            else
            if (ext.equalsIgnoreCase("gif"))
                return R.drawable.image_gif;
            else
            if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))
                return R.drawable.image_jpeg;
            else
            if (ext.equalsIgnoreCase("tif") || ext.equalsIgnoreCase("tiff"))
                return R.drawable.image_tiff;
        }
        return R.drawable.image_file;
    }
    
    /**
     * Downloads one cloud file; the item is marked DOWNLOADING and passed as the download
     * listener.
     */
    void cacheItem(int position)
    {
        FileItem item = adapter.getItem(position);
        if (cloudService != null && !item.directory)
        {
            // Set false here, the opposite of the folder-caching menu action, which sets it true.
            autoDownloading = false;
            item.updateState(DownloadState.DOWNLOADING);
            cloudService.downloadFile(item.path, item);
        }
    }
    
    /**
     * Collects the selected files, skipping folders, into selectedItems in list order. The array
     * is sized by countSelectedItems, which uses the same rule, so exactly that many slots get
     * filled. Selection mode then ends without clearing the flags, and confirm mode starts only if
     * something was marked.
     */
    void cutOrCopySelection(boolean isCopy)
    {
        copyMode = isCopy;

        final int selectedCount = countSelectedItems();
        if (selectedCount > 0)
        {
            // Mark source for operation.
            sourceProvider = cloudService;
            if (sourceProvider != null)
            	sourceProvider.saveSourceFolder();
            sourcePath = cloudService != null ? cloudService.getCurrentFolder() :
                currentDir.getAbsolutePath();

            selectedItems = new FileItem[selectedCount];

            int ndx = 0;
            for (int i = 0; i < adapter.getCount(); i++)
            {
                FileItem item = adapter.getItem(i);
                if (!item.directory && item.isSelected())
                {
                    selectedItems[ndx] = item;
                    ndx += 1;
                }
            }
        }

        setSelectionMode(false, false);
        if (selectedCount > 0)
            setConfirmMode(true);
    }
    
    /**
     * Copies a file into currentDir under a free name, then copies its markup files under the
     * matching name and, for a move from local storage, deletes the source. Returns false for
     * null, a failed file copy or a failed markup copy.
     */
    boolean pasteFile(File file)
    {
        boolean success = false;

        if (file != null)
        {
            success = true;
            String name = file.getName();
            File destFile = new File(currentDir, name);
            String version = "";

            // If file with same name exist in target 
            // directory, add "(n)" to its name.
            int i = 0;
            // Numbering starts at 1 and rises until a name is free: with report.pdf and
            // report(1).pdf present, the copy becomes report(2).pdf; a name without a dot gets the
            // number at its end, as notes(1).
            while (destFile.exists())
            {
                i += 1;
                int ndx = name.lastIndexOf('.');
                String mod;
                if (ndx >= 0)
                    mod = name.substring(0, ndx);
                else
                    mod = name;
                version = mod + "(" + i + ")";
                if (ndx >= 0)
                    version += name.substring(ndx, name.length());
                // Try with a new name.
                destFile = new File(currentDir, version);
            }

            if (copyFile(file, destFile))
            {
                // The media scanner is told about the new file so the media store picks it up.
                scanMedia(destFile);
                if (isSyncMarkup())
                {
                    File[] files = findMarkupFiles(file);
                    if (files != null)
                    {
                        File destDir = SimonView.getMarkupDirectory(currentDir);
                        for (File f : files)
                        {
                            String markupFile = f.getName();
                            // When the file got a new name, each markup name swaps the old prefix
                            // for it: plan.dwg.a becomes plan(1).dwg.a.
                            if (i > 0)
                                markupFile = version + markupFile.substring(name.length());

                            if (!copyFile(f, new File(destDir, markupFile)))
                                success = false;
                        }
                    }
                }

                // When the source is a cloud service, a move leaves the local copy in place here.
                if (!copyMode && sourceProvider == null)
                    deleteFile(file);
            }
            else
                success = false;
        }

        return success;
    }
    
    /**
     * Logs the message and shows it in a dialog with a single OK button.
     */
    void showError(String msg)
    {
        Log.e(TAG, msg);
        AlertDialog.Builder builder = createDialogBuilder();
        builder.setTitle(R.string.error_title);
        builder.setMessage(msg);
        builder.setNegativeButton(android.R.string.ok, null);
        builder.show();
    }
    
    /**
     * Sets confirm mode, rebuilds the menu, shows the up arrow while confirming, and switches the
     * title between the folder prompt and the app name.
     */
    void setConfirmMode(boolean confirmMode)
    {
        this.confirmMode = confirmMode;
        supportInvalidateOptionsMenu();
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(confirmMode);
        setTitle(confirmMode ? R.string.select_folder : R.string.app_name);
    }
    
    /**
     * Deletes a file, rescans its path so the media store can drop it, and with markup syncing
     * deletes its markup files. It returns false for null or any failed delete but still carries
     * on after a failure.
     */
    boolean deleteFile(File file)
    {
        boolean success = true;

        if (file != null)
        {
            Log.i(TAG, "Deleting file: " + file.getAbsolutePath());
            if (!file.delete())
                success = false;

            scanMedia(file);

            if (isSyncMarkup())
            {
                File[] files = findMarkupFiles(file);
                if (files != null)
                    for (File f : files)
                    {
                        Log.i(TAG, "Deleting markup file: " + f.getAbsolutePath());
                        if (!f.delete())
                            success = false;
                    }
            }
        }
        else
            success = false;

        return success;
    }
    
    /**
     * Looks in the markup directory of the file's folder and passes MkpFileFilter the file name
     * plus a dot, plan.dwg. for plan.dwg; listFiles returns null when the directory can't be
     * listed, and callers check for that.
     */
    File[] findMarkupFiles(File file)
    {
        File dir = SimonView.getMarkupDirectory(file.getParentFile());
        String mkpFilter = file.getName() + ".";
        return dir.listFiles(new MkpFileFilter(this, mkpFilter));
    }
    
    /**
     * Deletes the children before the directory itself, because File.delete removes only empty
     * directories.
     */
    void deleteRecursive(File fileOrDirectory) 
    {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    /**
     * The up arrow leaves selection mode and clears the flags, or leaves confirm mode, drops the
     * pending items and returns to selection mode; it returns false without finishing the
     * activity.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        if (selectionMode)
        {
            setSelectionMode(false, true);
        }
        if (confirmMode)
        {
            setConfirmMode(false);
            resetUploadState();
            setSelectionMode(true, false);
        }

        return false;
    }
 
    /**
     * LicenseManager gets the first chance at every result; results it doesn't claim are matched
     * by request code, and unknown codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");

        if (LicenseManager.getInstance().handleActivityResult(requestCode, resultCode, data))
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        else
        if (requestCode == 3) // Open
        {
            // Only RESULT_OK opens the returned URI in SimonViewActivity.
            if (resultCode == Activity.RESULT_OK) 
            {
                Uri result = data.getData(); 
                Intent viewIntent = new Intent(getApplicationContext(), SimonViewActivity.class);
                viewIntent.setData(result);
                startActivity(viewIntent);
            }
        }
        else
        if (requestCode == 10003) // User selected purchase option.
        {
            if (resultCode == PurchaseActivity.monthlyResultCode)
            {
                Log.d(TAG, "Purchasing Monthly subscription");
                startSubscriptionPurchase(true);
            }
        }
        else
        if (requestCode == 10005) // User updated options.
        {
            reloadSettings();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The menu info's position picks the adapter item for each action; unknown items go to the
     * base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean ret = true;

        switch (item.getItemId()) 
        {
        case R.id.context_menu_copy:
            cutOrCopyItem(info.position, true);
            break;

        case R.id.context_menu_move:
            cutOrCopyItem(info.position, false);
            break;
        
        case R.id.context_menu_delete:
            confirmDeleteItem(info.position);
            break;
            
        case R.id.context_menu_rename:
            showRenameDialog(info.position);
            break;
   
        case R.id.context_menu_cache:
            cacheItem(info.position);
            break;
        
        default:
            ret = super.onContextItemSelected(item);
            break;
        }

        return ret;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        applySubscription();
    }

    /**
     * The header shows the item's name and icon. The cache action is visible only with a cloud
     * service and is enabled only for files with no local copy.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.file_item_menu, menu);

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final FileItem item = adapter.getItem(info.position);

        menu.setHeaderTitle(item.displayName);
        menu.setHeaderIcon(item.iconResource);

        MenuItem cacheItem = menu.findItem(R.id.context_menu_cache);
        if (cacheItem != null)
        {
            cacheItem.setVisible(cloudService != null);
            cacheItem.setEnabled(item.localFile == null && !item.directory);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.file_menu, menu);
        return true;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // The license manager is disposed after the base teardown.
        LicenseManager.getInstance().dispose();
    }
    
    /**
     * A first back press leaves selection mode. Outside selection mode, it leaves confirm mode and
     * drops the pending items. Only outside both modes does the base class handle the key.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) 
    {
        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            if (selectionMode)
            {
                setSelectionMode(false, true);
                return ret;
            }
            else
            if (confirmMode)
            {
                setConfirmMode(false);
                resetUploadState();
                return ret;
            }
        }

        ret = super.onKeyUp(keyCode, event);

        return ret;
    }
    
    /**
     * Search returns false so the item is not consumed here; handled items return true, and
     * unknown ones go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) 
        {
        case R.id.action_confirm_folder:
            confirmPaste();
            break;
            
        case R.id.action_cancel_selection:
            setConfirmMode(false);
            resetUploadState();
            break;
            
        case R.id.action_cut_files:
            cutOrCopySelection(false);
            break;
            
        case R.id.action_copy_files:
            cutOrCopySelection(true);
            break;
            
        case R.id.action_delete_files:
            confirmDeleteSelected();
            break;

        case R.id.action_select_files:
            setSelectionMode(!selectionMode, true);
            break;
            
        case R.id.action_create_folder:
            showCreateFolderDialog();
            break;            

        case R.id.action_search:
            return false;

        case R.id.menu_sort:
            showSortDialog();
            break;            

        case R.id.menu_options_dialog:
            openSettings();
            break;            
            
        case R.id.menu_cache_folder:
            // autoDownloading is set before autoDownloadFiles runs.
            autoDownloading = true;
            autoDownloadFiles();
            break;
            
        case R.id.menu_logout:
            logoutCloud();
            break;            
            
        case R.id.menu_refresh:
            clearThumbnails();
            break;            

        case R.id.menu_buy:
            openPurchase();
            break;            
        
        case R.id.menu_quit:
            finish();
            break;

        default:
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        boolean ret;

        // ret takes the base result, and the items are adjusted only when it is true.
        if (ret = super.onPrepareOptionsMenu(menu))
        {
            MenuItem menuItem;
            menuItem = menu.findItem(R.id.action_confirm_folder);
            // confirmMode is set by setConfirmMode and selectionMode by setSelectionMode. Paste and
            // cancel show only while confirming, cut, copy and delete only while selecting.
            menuItem.setVisible(confirmMode);
            menuItem = menu.findItem(R.id.action_cancel_selection);
            menuItem.setVisible(confirmMode);
            menuItem = menu.findItem(R.id.action_cut_files);
            menuItem.setVisible(selectionMode);
            menuItem = menu.findItem(R.id.action_copy_files);
            menuItem.setVisible(selectionMode);
            menuItem = menu.findItem(R.id.action_delete_files);
            menuItem.setVisible(selectionMode);
            menuItem = menu.findItem(R.id.action_create_folder);
            menuItem.setVisible(!selectionMode);
            menuItem = menu.findItem(R.id.action_select_files);
            // Select is offered only when neither mode is active, so the two modes are entered one
            // after the other, never together from the menu.
            menuItem.setVisible(!confirmMode && !selectionMode);
            menuItem = menu.findItem(R.id.action_search);
            menuItem.setVisible(!selectionMode && !confirmMode);
            menuItem = menu.findItem(R.id.menu_cache_folder);
            // Folder caching and logout appear only while a cloud service is active.
            menuItem.setVisible(cloudService != null);
            menuItem = menu.findItem(R.id.menu_logout);
            menuItem.setVisible(cloudService != null);

            // The submit button is turned off, and the query and close listeners are attached
            // again each time the menu is prepared.
            SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            if (searchView != null)
            {
                searchView.setSubmitButtonEnabled(false);
                searchView.setOnQueryTextListener(new SearchQueryListener(this));
                searchView.setOnCloseListener(new SearchCloseListener(this));
            }
        }

        return ret;
    }
    
}
