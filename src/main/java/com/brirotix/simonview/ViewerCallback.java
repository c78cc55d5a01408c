/*
 * Lets the host hear of full-screen changes and document loading.
 */
package com.brirotix.simonview;

public interface ViewerCallback {
	void onFullScreenChanged(boolean fullScreen);
	void onDocumentLoaded();
}
