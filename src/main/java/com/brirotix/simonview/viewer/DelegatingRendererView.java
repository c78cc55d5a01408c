/*
 * Holds at most one Renderer, chosen by openUri from the file extension, and passes it both the GL
 * surface callbacks and the user's view operations. Operations that change the picture request a
 * render after forwarding, and page changes do so only when the renderer reports a switch. As the
 * RenderHost, the view turns a renderer's refresh into requestRender and its onFrameDrawn into
 * drawOverlay, so the overlay follows each frame. Until openUri or useImageRenderer installs a
 * renderer, surface callbacks do nothing.
 */
package com.brirotix.simonview.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.brirotix.extlib.Point3D;
import com.brirotix.renderer.GLView;
import com.brirotix.renderer.ImageRenderer;
import com.brirotix.renderer.RenderHost;
import com.brirotix.renderer.Renderer;
import com.brirotix.renderer.RendererType;

import java.nio.FloatBuffer;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view that forwards every Renderer call to the current renderer. With none set, actions do
 * nothing and getters return null, 0 or false; isBlackBackground is the exception and returns
 * true.
 */
public abstract class DelegatingRendererView extends GLView
    implements Renderer, RenderHost {
  /**
   * Null until openUri finds a known extension or useImageRenderer runs; recycle clears it, and
   * openUri with a file of another type replaces or clears it.
   */
  com.brirotix.renderer.Renderer renderer;

  public DelegatingRendererView(Context context) {
    super(context);
  }

  public DelegatingRendererView(
      Context context, boolean translucent, int depth, int stencil) {
    super(context, translucent, depth, stencil);
  }

  public DelegatingRendererView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void rotate(float angle, float touchX, float touchY) {
    if (renderer != null) {
      renderer.rotate(angle, touchX, touchY);
      // A render is requested only when a renderer handled the call; the same holds for
      // zoomToRect, pan, prepare, zoom, zoomExtents and orbit.
      requestRender();
    }
  }

  public void zoomToRect(float x0, float y0, float x1, float y1) {
    if (renderer != null) {
      renderer.zoomToRect(x0, y0, x1, y1);
      requestRender();
    }
  }

  public Point3D toVertex(float x, float y) {
    return (renderer != null ? renderer.toVertex(x, y) : null);
  }

  public boolean drawArrays(int mode, FloatBuffer points, int first, int count, int argb) {
    return (renderer != null ? renderer.drawArrays(mode, points, first, count, argb) : false);
  }

  public boolean openUri(Uri uri) {
    // selectRenderer runs first, so the open goes to a renderer of the matching type; for an
    // unrecognized extension no renderer is created and a DwgRenderer is recycled, so the call
    // returns false.
    selectRenderer(uri);
    return (renderer != null ? renderer.openUri(uri) : false);
  }

  public void pan(float moveX, float moveY) {
    if (renderer != null) {
      renderer.pan(moveX, moveY);
      requestRender();
    }
  }

  public void prepare() {
    if (renderer != null) {
      renderer.prepare();
      requestRender();
    }
  }

  public void recycle() {
    if (renderer != null) {
      // Recycled before the reference is dropped; afterwards every call here behaves as with no
      // renderer.
      renderer.recycle();
      renderer = null;
    }
  }

  public void setBlackBackground(boolean black) {
    if (renderer != null) renderer.setBlackBackground(black);
    // Unlike the other setters, a render is requested even with no renderer.
    requestRender();
  }

  public void setLineWidth(float width) {
    // No render is requested; the new width shows from the next frame that draws.
    if (renderer != null) renderer.setLineWidth(width);
  }

  public void zoom(float scale, float touchX, float touchY) {
    if (renderer != null) {
      renderer.zoom(scale, touchX, touchY);
      requestRender();
    }
  }

  public void zoomExtents() {
    if (renderer != null) {
      renderer.zoomExtents();
      requestRender();
    }
  }

  public void orbit(float angleX, float angleY) {
    if (renderer != null) {
      renderer.orbit(angleX, angleY);
      requestRender();
    }
  }

  public float[] toScreen(Point3D value) {
    return (renderer != null ? renderer.toScreen(value) : null);
  }

  public float unscale(float value) {
    return (renderer != null ? renderer.unscale(value) : 0.0f);
  }

  public int getCurrentPage() {
    return (renderer != null ? renderer.getCurrentPage() : 0);
  }

  public float scale(float value) {
    return (renderer != null ? renderer.scale(value) : 0.0f);
  }

  public int getPageCount() {
    return (renderer != null ? renderer.getPageCount() : 0);
  }

  public boolean previousPage() {
    // A render is requested only when the renderer actually switched page; false covers both no
    // renderer and no page to move to.
    if (renderer != null && renderer.previousPage()) {
      requestRender();
      return true;
    }
    return false;
  }

  public long getPageHandle() {
    return (renderer != null ? renderer.getPageHandle() : 0);
  }

  public RendererType getRendererType() {
    return (renderer != null ? renderer.getRendererType() : RendererType.Renderer_None);
  }

  public Uri getUri() {
    return (renderer != null ? renderer.getUri() : null);
  }

  public int getViewHeight() {
    return (renderer != null ? renderer.getViewHeight() : 0);
  }

  public int getViewWidth() {
    return (renderer != null ? renderer.getViewWidth() : 0);
  }

  public boolean isBlackBackground() {
    return (renderer != null ? renderer.isBlackBackground() : true);
  }

  /**
   * Same pattern as previousPage. DwgRenderer switches to the next layout here.
   */
  public boolean nextPage() {
    if (renderer != null && renderer.nextPage()) {
      requestRender();
      return true;
    }
    return false;
  }

  public boolean selectPage(long page) {
    return (renderer != null ? renderer.selectPage(page) : false);
  }

  public void onDrawFrame(GL10 gl) {
    // Runs on the GL thread; with no renderer nothing is drawn or cleared.
    if (renderer != null) renderer.onDrawFrame(gl);
  }

  public void onSurfaceChanged(GL10 gl, int width, int height) {
    if (renderer != null) renderer.onSurfaceChanged(gl, width, height);
  }

  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    if (renderer != null) renderer.onSurfaceCreated(gl, config);
  }

  public void refresh() {
    // Called by renderers, e.g. after DwgOpenTask loads a file or the native renderer is created,
    // to schedule another frame.
    requestRender();
  }

  /**
   * BaseRenderer.updateProjection calls this after every successful native frame, and
   * ImageRenderer after its image: the overlay is drawn over the frame.
   */
  public void onFrameDrawn() {
    drawOverlay();
  }

  public boolean drawBitmap(Bitmap bitmap, Point3D anchor, float w,
      float h, int width, int height) {
    return (renderer != null ? renderer.drawBitmap(bitmap, anchor, w,
        h, width, height) : false);
  }

  // Picks the renderer from the file extension of the uri path
  RendererType detectRendererType(Uri uri) {
    RendererType type;
    if (uri == null) {
      type = RendererType.Renderer_None;
    } else {
      // Lower-cased with a fixed locale so PLAN.DWG matches .dwg whatever the device language.
      String path = uri.getPath().toLowerCase(Locale.ENGLISH);
      if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")
          || path.endsWith(".gif") || path.endsWith(".bmp") || path.endsWith(".tif")
          || path.endsWith(".tiff")) {
        type = RendererType.Renderer_Image;
      } else if (path.endsWith(".dwg") || path.endsWith(".dxf") || path.endsWith(".dwf")) {
        type = RendererType.Renderer_DWG;
      } else {
        type = RendererType.Renderer_None;
      }
    }
    return type;
  }

  void selectRenderer(Uri uri) {
    // Example: with a DwgRenderer open and a .jpg chosen, the types differ, so the DwgRenderer is
    // recycled and an ImageRenderer created; opening a .dwf keeps the current DwgRenderer.
    // Renderer_None matches no case and leaves renderer null.
    RendererType type = detectRendererType(uri);
    if (renderer != null) {
      if (renderer.getRendererType() != type) {
        renderer.recycle();
        renderer = null;
      }
    }
    if (renderer == null) switch (type) {
      case Renderer_DWG: {
        renderer = new DwgRenderer(this);
        break;
      }
      case Renderer_Image: {
        renderer = new ImageRenderer(this);
        break;
      }
    }
  }

  public Context getContext2() {
    // Gives renderers the view's Context; DwgRenderer uses it for its loading dialog and strings.
    return getContext();
  }

  void useImageRenderer() {
    // Installs a fresh ImageRenderer whatever the current renderer is, without the type check in
    // selectRenderer.
    renderer = new ImageRenderer(this);
  }

}
