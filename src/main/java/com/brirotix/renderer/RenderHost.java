package com.brirotix.renderer;

import android.content.Context;

/**
 * The view a renderer draws for.
 */
public interface RenderHost {
  void onSurfaceReady();

  void requestRender2();

  Context getContext2();

  void queueEvent(Runnable task);

  void onSurfaceLost();

  void drawOverlay();
}
