/*
 * Uploads a local file and its markup files to the service's current remote folder. Offline, it
 * instead copies them into the local cache and drops their stored revisions. Online, a name clash
 * is resolved by adding a number before the extension, and the markups are renamed to match. A
 * remote folder named Markup is created when needed, and the listener, if set, is refreshed at the
 * end.
 */
package com.brirotix.cache;

import android.util.Log;

import java.io.File;

class UploadTask implements Runnable {
    final GoogleDriveService manager;
    File file;
    File[] markups;

    UploadTask(GoogleDriveService manager, File file, File[] markups) {
        this.manager = manager;
        this.file = file;
        this.markups = markups;
    }

    @Override
    public void run() {
        String uploadName = null;
        String fileName = null;
        // Stays 0 unless the file was renamed. The markup renaming below reads uploadName and
        // fileName only when this is above 0.
        int index = 0;

        if (file != null) {
            if (manager.remoteFolder != null) {
                String name = file.getName();
                fileName = name;
                String newPath = GoogleDriveService.joinPath(manager.remoteFolder.path, name);

                uploadName = name;
                // check for existence and possible of overwriting
                while (manager.remoteFolder.findByPath(newPath) != null) {
                    // trying to rename file
                    index++;

                    // The name is split at the last dot, so "report.v2.pdf" with index 1 becomes
                    // "report.v2(1).pdf", while a name with no dot takes the suffix at the end, as
                    // in "notes(1)".
                    int i = name.lastIndexOf('.');
                    String newName;
                    if (i >= 0)
                        newName = name.substring(0, i);
                    else
                        newName = name;
                    // The name is rebuilt from the original each round, so the suffixes go (1),
                    // then (2), and never pile up as (1)(2).
                    uploadName = newName + "(" + index + ")";
                    if (i >= 0)
                        uploadName += name.substring(i, name.length());
                    newPath = GoogleDriveService.joinPath(manager.remoteFolder.path, uploadName);
                }
                manager.remoteFolder.uploadFile(file, uploadName);
            } else {
                // Offline, the file is placed where the cache keeps currentFolder/name, and it is
                // copied only if it isn't already that cache file.
                String remoteFile = GoogleDriveService.joinPath(manager.currentFolder, file.getName());
                File cacheFile = manager.getLocalFile(remoteFile);
                if (!file.equals(cacheFile))
                    manager.copyFile(file, cacheFile);

                Log.w("DocReaderGDrive", "Remove file revision for uploading later!");
                // update DB, remove revision
                RevisionCache rc = new RevisionCache(cacheFile.getParentFile());
                rc.removeRevision(remoteFile);
                rc.saveToFile();
            }
        }

        if (markups != null) {
            if (manager.markupFolder == null && manager.remoteFolder != null) {
                // Create markup folder
                String folderId = manager.remoteFolder.createFolder("Markup");
                if (folderId != null) {
                    String path = GoogleDriveService.joinPath(manager.remoteFolder.path,
                            "Markup");
                    manager.markupFolder = new DriveFolder(manager, path, folderId);
                }
            }
            if (manager.markupFolder != null) {
                for (int i = 0, cnt = markups.length; i < cnt; i++) {
                    File markupFile = markups[i];
                    String name = markupFile.getName();
                    if (index > 0) {
                        // The part of the markup name after the original file name is kept: with
                        // "a.pdf" uploaded as "a(1).pdf", the markup "a.pdf.xml" becomes
                        // "a(1).pdf.xml". Each markup name must therefore start with the original
                        // file name.
                        name = uploadName + name.substring(fileName.length());
                    }
                    manager.markupFolder.uploadFile(markupFile, name);
                }
            } else {
                // update DB, remove revisions
                Log.w("DocReaderGDrive", "Remove markups revisions for uploading later!");
                for (int i = 0, cnt = markups.length; i < cnt; i++) {
                    File markupFile = markups[i];
                    // Offline markups are cached under a Markup subfolder of the current remote
                    // folder's path.
                    String remoteFile = GoogleDriveService.joinPath(manager.currentFolder,
                            "Markup/" + markupFile.getName());
                    File cacheFile = manager.getLocalFile(remoteFile);

                    if (!cacheFile.equals(markupFile))
                        manager.copyFile(markupFile, cacheFile);

                    RevisionCache rc = new RevisionCache(cacheFile.getParentFile());
                    rc.removeRevision(remoteFile);
                    rc.saveToFile();
                }
            }
        }
        // This runs even when nothing was uploaded, for example with a null file and null markups.
        if (manager.listener != null)
            manager.listener.onRefresh();
    }
}
