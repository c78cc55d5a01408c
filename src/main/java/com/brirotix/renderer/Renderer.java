/*
 * Combines the GLSurfaceView callbacks with RenderView, so one object serves as a surface's
 * renderer and as a drawing target. The methods added here open a file, move the view with
 * touch-point arguments and switch pages.
 */
package com.brirotix.renderer;

import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.brirotix.extlib.Point3D;

/**
 * A renderer of one kind of document: GL callbacks, view navigation and pages.
 */
public interface Renderer extends GLSurfaceView.Renderer, RenderView {
  void rotate(float angle, float touchX, float touchY);

  void zoomToRect(float x0, float y0, float x1, float y1);

  /**
   * Converts a screen point (y down) to a model point; it is the inverse of toScreen.
   */
  Point3D toVertex(float x, float y);

  boolean openUri(Uri uri);

  void pan(float moveX, float moveY);

  void prepare();

  void recycle();

  void setBlackBackground(boolean black);

  void zoom(float scale, float touchX, float touchY);

  void zoomExtents();

  void orbit(float angleX, float angleY);

  int getCurrentPage();

  int getPageCount();

  boolean previousPage();

  long getPageHandle();

  RendererType getRendererType();

  Uri getUri();

  boolean nextPage();

  boolean selectPage(long page);
}
