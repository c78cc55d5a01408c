/*
 * Bridges a drawing rendered by the native library into a GL surface and lines up Java-side
 * overlay drawing with it. onSurfaceChanged stores the view size, passes it to the native side and
 * builds a pixel orthographic projection. onDrawFrame keeps the surface blank until a file is
 * loaded and the size is known, then creates the native renderer once and asks the host to redraw.
 * Later frames call renderFrame and, on success, updateProjection maps model coordinates onto
 * pixels before the host draws its overlay. The synchronized onDrawFrame, prepare and destroy
 * share rendererCreated, and prepare forces recreation on the next frame.
 */
package com.brirotix.simonview.viewer;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.brirotix.extlib.Point3D;
import com.brirotix.renderer.GLDrawer;
import com.brirotix.renderer.RenderHost;
import com.brirotix.renderer.Renderer;
import com.brirotix.renderer.RendererType;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseRenderer implements Renderer {
  private static String logTag = "TeighaRenderer";
  /**
   * Both stay 0 until onSurfaceChanged; while either is 0, onDrawFrame will not create the native
   * renderer.
   */
  protected int viewWidth = 0;
  protected int viewHeight = 0;
  /**
   * Holds the MVP matrix written by updateProjection and the GL state used by drawArrays,
   * drawBitmap and setLineWidth.
   */
  final GLDrawer drawState = new GLDrawer();

  /**
   * Written by the loader thread and read on the GL thread, hence volatile; creating the native
   * renderer waits for it.
   */
  volatile boolean fileLoaded = false;
  /**
   * True from native renderer creation until prepare or destroy; only touched inside synchronized
   * methods.
   */
  private boolean rendererCreated = false;

  // P: Orthographic
  private final float[] projectionMatrix = new float[16];

  /**
   * May be null; every use in this class checks it first.
   */
  RenderHost listener;

  BaseRenderer(RenderHost host) {
    listener = host;
  }

  /**
   * Called after every frame once the native renderer exists, whether renderFrame succeeded or
   * not.
   */
  abstract void onFrameEnd();

  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    Log.i(logTag, "onSurfaceCreated");
    // Resetting rendererCreated makes a later frame create the native renderer again for the new
    // surface.
    prepare();
    drawState.initPrograms();
  }

  public synchronized void onDrawFrame(GL10 gl) {
    if (rendererCreated) {
      // A successful native frame is followed by the matrix update and the host's overlay; a
      // failed one leaves the surface cleared to red.
      if (SimonViewJni.renderFrame())
        updateProjection();
      else {
        GLES20.glClearColor(1.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      }
      onFrameEnd();
    } else {
      if (fileLoaded && viewWidth != 0 && viewHeight != 0) {
        // Set before createRenderer so this branch runs once; notifyRefresh then requests the
        // frame that first calls renderFrame.
        rendererCreated = true;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        SimonViewJni.createRenderer(viewWidth, viewHeight);
        notifyRefresh();
      } else {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      }
    }
  }

  public Point3D toVertex(float x, float y) {
    Point3D newPoint = new Point3D();
    // Null when the native side cannot map the screen point; otherwise the model point fills
    // coords from index 0.
    return SimonViewJni.coordScreenToModel(x, y, newPoint.coords, 0) ? newPoint : null;
  }

  public boolean isBlackBackground() {
    // Only background 0 counts as black; any other color, such as 0xffffff, reads as not black.
    return SimonViewJni.getBackgroundColor() == 0;
  }

  void notifyRefresh() {
    // Refresh view
    if (listener != null) listener.refresh();
  }

  public boolean drawArrays(
      int mode, FloatBuffer points, int first, int count, int argb) {
    return
            drawState.drawArrays(mode, points, first, count, argb);
  }

  public boolean selectPage(long page) {
    return SimonViewJni.setActiveLayoutHandle(page);
  }

  public boolean drawBitmap(Bitmap bitmap, Point3D anchor,
                            float w, float h, int width, int height) {
    return
            drawState.drawBitmap(bitmap, anchor, w, h, width, height);
  }

  public float[] toScreen(Point3D value) {
    return SimonViewJni.coordModelToScreen(value.coords, 0);
  }

  public synchronized void prepare() {
    rendererCreated = false;
  }

  /**
   * Converts a screen length to a model length: maps screen (0,0) and (value,0) into model space
   * and returns their distance, or 0 if either mapping fails.
   */
  public float unscale(float value) {
    float result;
    Point3D v1 = new Point3D();
    Point3D v2 = new Point3D();

    if (SimonViewJni.coordScreenToModel(0, 0, v1.coords, 0) &&
        SimonViewJni.coordScreenToModel(value, 0, v2.coords, 0)) {
      result = v2.distanceTo(v1);
    } else {
      result = 0;
    }
    return result;
  }

  public float scale(float value) {
    float result;
    // Both model points share one array, (0,0,0) at offset 0 and (value,0,0) at offset 3, so the
    // result is the screen length of a model segment; at 20 pixels per model unit, scale(2.5)
    // gives 50.
    float[] coordIn = new float[]{0.0f, 0.0f, 0.0f, value, 0.0f, 0.0f};
    float[] coords1 = SimonViewJni.coordModelToScreen(coordIn, 0);
    float[] coords2 = SimonViewJni.coordModelToScreen(coordIn, 3);
    if (coords1 != null && coords2 != null)
      result = PointF.length(coords2[0] - coords1[0], coords2[1] - coords1[1]);
    else result = 0;
    return result;
  }

  public long getPageHandle() {
    return SimonViewJni.getActiveLayoutHandle();
  }

  public RendererType getRendererType() {
    return RendererType.Renderer_DWG;
  }

  public int getViewHeight() {
    return viewHeight;
  }

  public int getViewWidth() {
    return viewWidth;
  }

  void updateProjection() {
    // Screen corners (0,0) and (viewWidth,viewHeight) give the visible model range.
    Point3D vPoint1 = toVertex(0, 0);
    Point3D vPoint2 = toVertex(viewWidth, viewHeight);
    float modelSize = Math.abs(vPoint2.getX() - vPoint1.getX());
    // Example: a 1000-pixel-wide view showing model x from 10 to 60 gives modelSize 50 and scale
    // 20; translateM is applied after scaleM, so x maps to 20*(x-10), putting 10 at pixel 0 and 60
    // at pixel 1000. The same scale is used on y, and translateY puts the model y of the bottom
    // corner on pixel 0, the projection's bottom edge.
    float scale = Math.abs(viewWidth / modelSize);
    float translateX = -vPoint1.getX();
    float translateY = -vPoint2.getY();
    float[] mTmpVPMatrix = new float[16];
    Matrix.setIdentityM(mTmpVPMatrix, /*offset:*/0);
    Matrix.scaleM(mTmpVPMatrix, /*mOffset:*/0, /*x:*/scale, /*y:*/scale, /*z:*/scale);
    Matrix.translateM(mTmpVPMatrix, /*mOffset:*/0, translateX, translateY, /*z:*/0.0f);
    // Combined with the pixel orthographic projection, so overlay geometry given in model
    // coordinates lands on the matching pixels.
    Matrix.multiplyMM(drawState.mvpMatrix, /*mOffset:*/0, projectionMatrix,
        /*mOffset:*/0, mTmpVPMatrix, /*mOffset:*/0);
    if (listener != null) listener.onFrameDrawn();
    // Runs after the host's overlay, so any width it set does not carry into the next frame.
    drawState.setLineWidth(1.0f);
  }

  public synchronized void destroy() {
    Log.i(logTag, "destroyRenderer");
    // Only a created native renderer is destroyed, so a second call does nothing.
    if (rendererCreated) {
      rendererCreated = false;
      SimonViewJni.destroyRenderer();
    }
  }

  public void onSurfaceChanged(GL10 gl, int width, int height) {
    Log.i(logTag, "onSurfaceChanged");
    viewWidth = width;
    viewHeight = height;
    SimonViewJni.onSize(width, height);
    // Pixel space with origin at bottom-left: x 0..width, y 0..height, z -1..1.
    Matrix.orthoM(projectionMatrix, /*offset:*/0, 0, width, 0, height, -1.0f, 1.0f);
    notifyRefresh();
  }

  public void setBlackBackground(boolean black) {
    // Stored as RGB: 0x000000 for black, 0xffffff for white.
    SimonViewJni.setBackgroundColor(black ? 0x000000 : 0xffffff);
  }

  public void setLineWidth(float width) {
    drawState.setLineWidth(width);
  }
}
