package com.brirotix.cache;

/**
 * Passes upload progress to whichever listener the storage holds at each call.
 */
class UploadProgressForwarder extends com.dropbox.client2.j {

    final DropboxStorage storage;

    UploadProgressForwarder(DropboxStorage s) {
        storage = s;
    }

    @Override
    public void a(long l, long l2) {
        if (storage.listener != null)
            storage.listener.onProgress(l, l2);
    }
}
