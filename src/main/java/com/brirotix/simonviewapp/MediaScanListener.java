package com.brirotix.simonviewapp;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Logs the end of a media scan of a changed path.
 */
class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ImageSelectorActivity activity;

    MediaScanListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i(ImageSelectorActivity.TAG, "Scanned " + path + ": " + uri);
    }
}
