package com.brirotix.cache;

import java.io.File;

/**
 * Reports byte progress, then the local file and whether it is only the cached copy (offline).
 */
public interface DownloadCallback {
    void onProgress(long done, long total);
    void onDownloaded(File localFile, boolean cached);
    void onError(String errorMessage);
}
