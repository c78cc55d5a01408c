package com.brirotix.simonviewapp;

/**
 * Enumerates the states of each file in the cloud folder list
 */
enum DownloadState {
    /**
     * Set for cloud items created without openCurrentFile.
     */
    NOT_SYNCHRONIZED,
    /** Remote file not downloaded */
    NOT_DOWNLOADED,
    /** Remote file is currently downloading */
    DOWNLOADING,
    /** Remote file downloaded successfully. */
    DOWNLOADED,
    /** File has been queued up for download. As soon as the file is available, it should be opened. */
    PENDING_OPEN,
    /**
     * Set after a download served from cache. The item then shows the status "Offline".
     */
    OFFLINE
}
