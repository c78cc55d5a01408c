package com.brirotix.simonviewapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.cache.DownloadCallback;
import com.brirotix.cache.RemoteEntry;
import com.brirotix.extlib.TiffImage;
import com.brirotix.simonview.SimonViewer;
import com.brirotix.simonview.viewer.SimonViewJni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Defines a file entry, either remote entry or local folder.
 */
class FileItem extends RemoteEntry implements CompoundButton.OnCheckedChangeListener, DownloadCallback, Runnable {

    /** File name to display in UI */
    String displayName;
    /** Icon resource id for icon to display in UI */
    int iconResource;
    /** Current state of download of this*/
    DownloadState state = DownloadState.NOT_DOWNLOADED;
    /** Cleared once the remote entry constructor has finished */
    boolean initialized = true;
    /** Indicates if the item is selected */
    boolean selected = false;
    /** Status text, this is shown in UI */
    String statusText = null;
    /** Thumbnail that was decoded from the local file */
    Bitmap thumbnail = null;
    /** Flag that indicates if thumbnail has been requested */
    boolean thumbnailRequested = false;
    final FileDialogActivity activity;

    /**
     * Create a new item with the supplied values, i.e. a cloud entry.
     * @param activity file dialog activity
     * @param item remote file or folder entry
     */
    FileItem(FileDialogActivity activity, RemoteEntry item, boolean openCurrentFile) {
        super(item);
        this.activity = activity;
        // Cloud items start as NOT_SYNCHRONIZED unless openCurrentFile is set.
        state = openCurrentFile ? DownloadState.NOT_DOWNLOADED : DownloadState.NOT_SYNCHRONIZED;
        // The display name is the last path segment, so "/a/b.dwg" gives "b.dwg". The root "/"
        // (length 1) and paths with no slash are shown whole.
        final int slash = path.lastIndexOf('/');
        if (slash >= 0 && path.length() > 1) {
            displayName = path.substring(slash + 1);
        }
        else {
            displayName = path;
        }
        // Icon and thumbnail are resolved last because both read this item; getThumbnailFile uses
        // path.
        iconResource = activity.getItemIcon(this);
        thumbnail = loadThumbnail();
        initialized = false;
    }

    /**
     * Create a new item with the supplied values, i.e. a local entry.
     * @param activity file dialog activity
     * @param file file or folder to create entry for
     */
    FileItem(FileDialogActivity activity, File file) {
        // Local entries take size and date from the file. Setting localFile keeps the row white
        // and allows a thumbnail request.
        super(file.isDirectory(), file.getAbsolutePath(), file.length(), new Date(file.lastModified()));
        this.activity = activity;
        localFile = file;
        displayName = file.getName();
        iconResource = activity.getFileIcon(file);
        thumbnail = loadThumbnail();
    }

    /**
     * Creates a new folder entry with the given title, path and icon.
     * @param activity file dialog activity
     * @param title title of folder to appear in dialog
     * @param path path to display folder entry under
     * @param iconResource icon to display next to item in UI.
     */
    public FileItem(FileDialogActivity activity, String title, String path, int iconResource) {
        // Folder entries have size 0 and a null modified date, so bindView shows an empty time. No
        // cached thumbnail is loaded.
        super(true, path, 0, null);
        this.activity = activity;
        this.displayName = title;
        this.iconResource = iconResource;
    }

    /**
     * state is only accessed through synchronized methods, so download callbacks and UI code see a
     * consistent value.
     */
    private synchronized void setState(DownloadState state) {
        this.state = state;
    }

    /**
     * Binds the file info to the specified view.
     * @param v native Android view
     * @param parent parent to the view that were created (if created)
     * @return native Android view
     */
    View bindView(View v, ViewGroup parent) {
        // A recycled row is reused as is. Every view below is set in all branches so nothing
        // carries over from the previous item.
        if (v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.file_item, parent, false);
        }

        // Gray out drawings that are not downloaded.
        v.setBackgroundColor((!directory && localFile == null) ? Color.LTGRAY :  Color.WHITE);

        TextView nameView = (TextView) v.findViewById(R.id.fileName);
        nameView.setText(displayName);

        TextView timeView = (TextView) v.findViewById(R.id.fileTime);
        if (modified != null) {
            timeView.setText(DateFormat.getDateTimeInstance().format(modified));
        }
        else {
            timeView.setText("");
        }

        TextView sizeView = (TextView) v.findViewById(R.id.fileSize);
        if (!directory) {
            String sizeStr;
            // Sizes use integer division, 1024-based units and strict comparisons. 1,572,864 bytes
            // shows "1Mb", exactly 1,048,576 shows "1024kb", and under 1024 shows "0kb".
            if (size > 1073741824) {
                sizeStr = (size / 1073741824) + "Gb";
            }
            else if (size > 1048576) {
                sizeStr = (size / 1048576) + "Mb";
            }
            else {
                sizeStr = (size / 1024) + "kb";
            }
            sizeView.setText(sizeStr);
        }
        else {
            sizeView.setText(null);
        }

        ImageView iconView = (ImageView) v.findViewById(R.id.fileIcon);
        if (thumbnail != null) {
            iconView.setImageBitmap(thumbnail);
        }
        else {
            iconView.setImageResource(iconResource);
            // Until a thumbnail exists, the type icon is shown and a background render is
            // requested.
            requestThumbnail();
        }

        TextView statusView = (TextView) v.findViewById(R.id.fileStatus);
        statusView.setText(statusText);

        CheckBox checkboxSelected = (CheckBox) v.findViewById(R.id.checkBoxSelected);
        // The listener is detached before setChecked, so rebinding a recycled row does not write a
        // stale checked state into this item.
        checkboxSelected.setOnCheckedChangeListener(null);
        checkboxSelected.setChecked(selected);
        checkboxSelected.setOnCheckedChangeListener(this);

        // Checkboxes appear only for files, and only in selection mode.
        if (activity.selectionMode && !directory) {
            checkboxSelected.setVisibility(View.VISIBLE);
        }
        else {
            checkboxSelected.setVisibility(View.GONE);
        }

        return v;
    }

    synchronized DownloadState getState() {
        return state;
    }

    @Override
    public void onProgress(long downloaded, long total) {
        // Long math multiplies before dividing: 512 of 2048 bytes gives "25%".
        setStatusText((100 * downloaded / total) + "%");
    }

    /**
     * Updates the state of this based on the supplied state
     * @param state new state
     */
    void updateState(DownloadState state) {
        // Status text changes only on a real state change. OFFLINE shows "Offline"; any other
        // state clears the text.
        if (state != getState()) {
            setState(state);
            if (state == DownloadState.OFFLINE) {
                setStatusText("Offline");
            }
            else {
                setStatusText(null);
            }
        }
    }

    @Override
    public void onDownloaded(File f, boolean cached) {
        Log.i("FileInfo", "File auto-downloaded successfully: " + f.getAbsolutePath());
        this.localFile = f;

        // Open file if it was waiting for the download
        if (getState() == DownloadState.PENDING_OPEN) {
            // PENDING_OPEN must be checked before updateState overwrites it, or the queued open
            // would be lost.
            activity.onFileSelected(localFile);
        }
        updateState(cached ? DownloadState.OFFLINE : DownloadState.DOWNLOADED);

        // While the folder is auto-downloading, each finished download starts the next one.
        if (activity.autoDownloading) {
            activity.autoDownloadFiles();
        }
    }

    @Override
    public void onError(String errorMessage) {
        Log.w("FileInfo", "Failed to auto-download file: " + path + "; " + errorMessage);
        // The state is set directly, not through updateState, so the failure text is kept.
        // Clearing localFile grays the row and allows another download.
        setState(DownloadState.NOT_DOWNLOADED);
        setStatusText("Failed to download");
        localFile = null;
    }

    void setStatusText(String text) {
        this.statusText = text;
        // Every status change refreshes the whole list through runOnUiThread, so this can be
        // called from download threads.
        activity.runOnUiThread(new ThumbnailUpdateRunnable(this));
    }

    /**
     * @return <code>true</code> if the item is currently selected, false otherwise. Invoke only for files.
     */
    boolean isSelected() {
        return selected;
    }

    /**
     * localFile must be an existing regular file. thumbnailRequested is only set when run()
     * starts, so a rebind before then can submit this item again.
     */
    void requestThumbnail() {
        // If thumbnail has not previously been requested and local file exists, then try to request thumbnail
        if (!thumbnailRequested && localFile != null && localFile.isFile() && localFile.exists()) {
            // Trigger a request for the thumbnail (request is done asynchronously).
            activity.executor.submit(this);
        }
    }

    /**
     * @return loaded thumbnail for the requested file, or null if no thumbnail exists.
     */
    Bitmap loadThumbnail() {
        // Reads the cached thumbnail on the calling thread. Returns null when no file exists or
        // decoding fails.
        Bitmap thumb = null;
        File thumbFile = getThumbnailFile();
        if (thumbFile.isFile() && thumbFile.exists()) {
            // Thumbnail exists, load it into memory.
            InputStream in = null;
            try {
                in = new FileInputStream(thumbFile);
                thumb = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return thumb;
    }

    /**
     * @return file where the thumbnail bitmap for this item would be stored, or where it is stored if it already exists.
     */
    File getThumbnailFile() {
        String serviceFolder;
        if (activity.cloudService != null) {
            serviceFolder = activity.cloudService.getServiceName();
            String subfolder = activity.cloudService.getLocalRoot();
            if (!TextUtils.isEmpty(subfolder)) {
                serviceFolder += File.separator + subfolder;
            }
        }
        else {
            serviceFolder = "Local";
        }
        // The cache mirrors the item path under Thumbnails/<service folder>[/<subfolder>] or
        // Thumbnails/Local, with ".svt" appended. Path "/a/b.dwg" under folder "Cloud" gives
        // Thumbnails/Cloud/a/b.dwg.svt.
        return new File(SimonViewer.getAppDataFolder(), "Thumbnails" + File.separator + serviceFolder + path + ".svt");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        Log.i("FileDialog", "File item " + displayName + " checked = " + checked);
        selected = checked;
    }

    @Override
    public void run() {
        Log.d("FileDialog", "Preparing thumbnail for " + displayName);

        // Thumbnail size is 80dp converted to pixels
        final int rectSize = (int) (80 * activity.getResources().getDisplayMetrics().density);
        Log.i("FileDialog", "Thumbnail size: " + rectSize);

        // This is marked before decoding, so later requestThumbnail calls skip the item even if
        // rendering fails.
        thumbnailRequested = true;
        if (FileDialogActivity.isImageFile(displayName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. A zero width or height means the file
            // cannot be decoded, so no thumbnail is made.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
            if (options.outWidth == 0 || options.outHeight == 0) {
                return;
            }
            int largestSide = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // Using the largest side as the source density scales it down to rectSize. A 4000x3000
            // photo with rectSize 160 decodes to 160x120.
            options.inDensity = largestSide;
            options.inTargetDensity = rectSize;
            options.inScaled = true;
            thumbnail = BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
        }
        else {
            // Some other file type (e.g. TIF or DWG), need to render thumbnail inside
            String lowerName = displayName.toLowerCase(Locale.ENGLISH);
            Bitmap bmp = null;

            try {
                if (lowerName.endsWith(".tif") || lowerName.endsWith(".tiff")) {
                    // Render the TIFF file
                    TiffImage tiff = new TiffImage();
                    if (tiff.open(localFile.getAbsolutePath())) {
                        bmp = tiff.decodeBitmap();
                        tiff.close();
                    }
                }
                else if (lowerName.endsWith(".dwg")) {
                    byte[] data = SimonViewJni.getThumbnail(localFile.getAbsolutePath());
                    if (data != null) {
                        Log.d("FileDialog", "Succeeded to retrive thumbnail data: " + data.length);
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
            }
            catch (Throwable e) {
                // Throwable is caught so any failure, including errors from the native renderer,
                // just leaves the item without a thumbnail.
                Log.e("FileDialog", e.getMessage());
                e.printStackTrace();
            }

            // Resize the loaded bitmap (if one was retrieved)
	        if (bmp != null) {
	            int width = bmp.getWidth();
	            int height = bmp.getHeight();
	            // This is the same fit as the image path. A 1200x800 render with rectSize 160
	            // scales by about 0.1333 to 160x106.
	            float scaleFactor = (float) rectSize / Math.max(width, height);
	            thumbnail = Bitmap.createScaledBitmap(bmp, (int) (width * scaleFactor), (int) (height * scaleFactor), true);
	            // The full-size render is freed at once; only the scaled copy is kept. A render
	            // already at the size comes back as it is and is kept.
	            if (thumbnail != bmp)
	                bmp.recycle();
	        }
        }
        
        if (thumbnail != null) {
            // Remove density information
            thumbnail.setDensity(0);
            
            // Store the thumbnail in cache
            OutputStream out = null;
            try {
                File thumbFile = getThumbnailFile();
                File dir = thumbFile.getParentFile();
                // Parent folders are created on demand because the cache mirrors the remote folder
                // tree.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                out = new FileOutputStream(thumbFile);
                // PNG is lossless and ignores the quality value. The ".svt" file is decoded by
                // content in loadThumbnail.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Update UI with the thumbnail
            activity.runOnUiThread(new ThumbnailUpdateRunnable(this));
        }
    }

    @Override
    public String toString() {
        return displayName;
    }
}
