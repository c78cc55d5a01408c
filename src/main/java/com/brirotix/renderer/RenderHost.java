/*
 * Callbacks from a renderer to its host; ImageRenderer calls onFileLoaded after a successful load
 * and onFrameDrawn after each frame's image.
 */
package com.brirotix.renderer;

import android.content.Context;

/**
 * The view a renderer draws for.
 */
public interface RenderHost {
  void refresh();

  void onFrameDrawn();

  Context getContext2();

  void queueEvent(Runnable task);

  void onFileLoaded();

  void drawOverlay();
}
