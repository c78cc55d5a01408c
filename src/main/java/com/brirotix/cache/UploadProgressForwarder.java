/*
 * Passes upload byte progress from the Dropbox client to the storage's current SyncListener, read
 * on each call and skipped when none is set.
 */
package com.brirotix.cache;

import com.dropbox.client2.ProgressListener;

class UploadProgressForwarder extends ProgressListener {

    final DropboxStorage storage;

    UploadProgressForwarder(DropboxStorage storage) {
        this.storage = storage;
    }

    @Override
    public void onProgress(long bytes, long total) {
        if (storage.listener != null)
            storage.listener.onProgress(bytes, total);
    }
}
