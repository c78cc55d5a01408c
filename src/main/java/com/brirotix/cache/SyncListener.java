/*
 * Receives DropboxStorage events: upload start, progress and finish, task results, refresh, and
 * completed sign-in.
 */
package com.brirotix.cache;

public interface SyncListener {
    void onProgress(long done, long total);
    void onUploadStarted(String fileName, long totalSize);
    void onUploadFinished(String fileName, boolean success);
    void onSyncFinished(boolean success);
    void onRefresh();
    void onAuthenticated();
}
