package com.brirotix.cache;

import com.dropbox.client2.ProgressListener;

/**
 * Passes upload progress to whichever listener the storage holds at each call.
 */
class UploadProgressForwarder extends ProgressListener {

    final DropboxStorage storage;

    UploadProgressForwarder(DropboxStorage s) {
        storage = s;
    }

    @Override
    public void onProgress(long l, long l2) {
        if (storage.listener != null)
            storage.listener.onProgress(l, l2);
    }
}
