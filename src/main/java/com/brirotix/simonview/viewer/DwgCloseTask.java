/*
 * Run via DwgRenderer.recycle: closes the open drawing, then shuts down the native library.
 */
package com.brirotix.simonview.viewer;

import android.util.Log;

class DwgCloseTask implements Runnable {
  final DwgRenderer renderer;
  DwgCloseTask(DwgRenderer renderer) {
    this.renderer = renderer;
  }
  public void run() {
    renderer.closeFile();
    Log.i(DwgRenderer.logTag, "Uninitialize Teigha Lib");
    SimonViewJni.finit();
  }
}
