package com.brirotix.cache;

import java.io.File;

/**
 * Reports byte progress, then the local file with a success flag.
 */
public interface DownloadCallback {
    void onProgress(long done, long total);
    void onDownloaded(File localFile, boolean success);
    void onError(String errorMessage);
}
