/*
 * Receives the entries of a folder listing, or an error message.
 */
package com.brirotix.cache;

import java.util.List;

public interface FolderItemsCallback {
    void onItemsLoaded(List<RemoteEntry> entries);
    void onError(String errorMessage);
}
