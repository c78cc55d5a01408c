package com.brirotix.simonview.viewer;

import android.util.Log;

/**
 * Setting fileLoaded and calling notifyRefresh lets the next GL frame create the native
 * renderer.
 */
class DwgOpenTask implements Runnable {
  final DwgRenderer renderer;
  DwgOpenTask(DwgRenderer renderer) {
    this.renderer = renderer;
  }
  public void run() {
    SimonViewJni.open(renderer.fileUri.getPath());
    Log.i(DwgRenderer.logTag, "DWG file loaded");
    renderer.fileLoaded = true;
    renderer.notifyRefresh();
  }
}
