package com.brirotix.renderer;

import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.brirotix.extlib.Point3D;

/**
 * A renderer of one kind of document: GL callbacks, view navigation and pages.
 */
public interface Renderer extends GLSurfaceView.Renderer, RenderView {
  void onPointerDown(float angle, float touchX, float touchY);

  void zoomToRect(float x0, float y0, float x1, float y1);

  Point3D toVertex(float x, float y);

  boolean openUri(Uri uri);

  void pan(float moveX, float moveY);

  void prepare();

  void recycle();

  void setBlackBackground(boolean black);

  void onPointerMove(float scale, float touchX, float touchY);

  void release();

  void onPointerUp(float touchX, float touchY);

  int getPageCount();

  int getCurrentPage();

  boolean isReady2();

  long getPageHandle();

  RendererType getRendererType();

  Uri getUri();

  boolean isZoomedIn();

  boolean renderPage(long page);
}
