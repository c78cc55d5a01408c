package com.brirotix.simonview;

/**
 * Callbacks from a viewer to the code that created it.
 */
public interface ViewerCallback {
	void onStateChanged(boolean firstRun);
	void onRefresh();
}
