/*
 * Renames a remote file by moving it to a new name in the same parent folder through
 * DropboxStorage.moveFile(), which also carries its revision and cached copy. When asked and that
 * move succeeds, markup files in the last loaded Markup folder listing that are named after the
 * old file are moved to matching names built from the new one. It runs on the storage executor and
 * reports only the main move's result through onSyncFinished().
 */
package com.brirotix.cache;

import com.dropbox.client2.DropboxAPI.Entry;

class RenameTask implements Runnable {

    final DropboxStorage storage;
    String localPath;
    String newName;
    boolean renameMarkups;

    RenameTask(DropboxStorage storage, String localPath, String newName, boolean renameMarkups) {
        this.storage = storage;
        this.localPath = localPath;
        this.newName = newName;
        this.renameMarkups = renameMarkups;
    }

    @Override
    public void run() {
        String newPath = DropboxStorage.joinPath(
                DropboxStorage.getParentPath(localPath), newName);
        boolean ok = storage.moveFile(localPath, newPath);
        if (ok && renameMarkups) {
            // Children come only from the last loaded Markup folder listing; without it just the
            // file is renamed.
            if (storage.markupMetadata != null && storage.markupMetadata.contents != null) {
                // need to rename children of this file
                String namePrefix = DropboxStorage.getFileName(localPath) + ".";
                for (Entry cf : storage.markupMetadata.contents) {
                    String childName = DropboxStorage.getFileName(cf.path);
                    if (childName.startsWith(namePrefix) && childName.endsWith(".mkp")) {
                        // For example, old "plan.pdf" and new "final.pdf" turn "plan.pdf.1.mkp"
                        // into "final.pdf.1.mkp"; the slice keeps the prefix's last dot, and
                        // results of these child moves are ignored.
                        String newChildName = newName + childName.substring(namePrefix.length() - 1);
                        String childPath = DropboxStorage.joinPath(
                                DropboxStorage.getParentPath(cf.path), newChildName);
                        storage.moveFile(cf.path, childPath);
                    }
                }
            }
        }
        if (storage.listener != null)
            storage.listener.onSyncFinished(ok);
    }
}
