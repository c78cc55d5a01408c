/*
 * Renders one raster image through GLDrawer, with a 2D pan and zoom transform kept in three
 * fields. openUri decodes TIFF files with TiffImage and other files with BitmapFactory, and
 * zoomExtents fits the result once the view size is known. Each frame builds the model-to-clip
 * matrix from the transform, draws the image and then calls the host, so the host's drawing uses
 * the same matrix. rotate, orbit and prepare do nothing, and the page methods report a single
 * page.
 */
package com.brirotix.renderer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brirotix.extlib.Point3D;
import com.brirotix.extlib.TiffImage;

import java.nio.FloatBuffer;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a raster image, or an empty whiteboard without one, with its own view transform. Model
 * units are image pixels with y up and the image's bottom-left corner at the origin.
 */
public class ImageRenderer implements Renderer {
  final RenderHost host;
  final GLDrawer drawState = new GLDrawer();
  private final float[] projectionMatrix = new float[16];
  Bitmap bitmap = null;
  Uri uri = null;
  int viewWidth = 0;
  int viewHeight = 0;
  /**
   * Chooses the clear colour: black when true, white otherwise.
   */
  boolean black = false;
  // Pixels per model unit, and the screen point (y down) of the model origin.
  float pixelScale = 1;
  float originX = 0;
  float originY = 0;

  public ImageRenderer(RenderHost host) {
    this.host = host;
  }

  public boolean openUri(Uri uri) {
    this.uri = uri;
    String path = uri.getPath();
    // Lowercasing with a fixed locale keeps ".TIF" matching whatever the device's locale is.
    String lower = path.toLowerCase(Locale.ENGLISH);
    if (lower.endsWith(".tif") || lower.endsWith(".tiff")) {
      TiffImage tiff = new TiffImage();
      // A failed open or decode leaves bitmap null; the TIFF is closed whenever it was opened.
      bitmap = tiff.open(path) ? tiff.decodeBitmap() : null;
      if (tiff.isOpen()) tiff.close();
    } else {
      bitmap = BitmapFactory.decodeFile(path);
    }
    // Before the first onSurfaceChanged the view size is zero and this leaves the transform alone;
    // onSurfaceChanged fits the image again.
    zoomExtents();
    // Loaded at once: the host hears of it as it does at a drawing's first frame.
    if (bitmap != null) host.onFileLoaded();
    return bitmap != null;
  }

  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    drawState.initPrograms();
  }

  public void onSurfaceChanged(GL10 gl, int width, int height) {
    viewWidth = width;
    viewHeight = height;
    GLES20.glViewport(0, 0, width, height);
    // The projection maps pixel coordinates with y up, 0..width by 0..height, to clip space.
    Matrix.orthoM(projectionMatrix, 0, 0, width, 0, height, -1.0f, 1.0f);
    zoomExtents();
  }

  /**
   * Draws the image, then lets the host draw its overlay through the same transform.
   */
  public void onDrawFrame(GL10 gl) {
    float shade = black ? 0.0f : 1.0f;
    GLES20.glClearColor(shade, shade, shade, 1.0f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    float[] modelToPixels = new float[16];
    Matrix.setIdentityM(modelToPixels, 0);
    // originY counts down from the top, so the GL pixel y of the model origin is viewHeight -
    // originY: originY 500 in a 600-high view gives 100.
    Matrix.translateM(modelToPixels, 0, originX, viewHeight - originY, 0.0f);
    Matrix.scaleM(modelToPixels, 0, pixelScale, pixelScale, 1.0f);
    Matrix.multiplyMM(drawState.mvpMatrix, 0, projectionMatrix, 0, modelToPixels, 0);
    // Reading the field once keeps the check and the draw on the same bitmap if openUri or recycle
    // replaces it meanwhile.
    Bitmap image = bitmap;
    if (image != null) {
      drawState.drawBitmap(image, new Point3D(), image.getWidth(), image.getHeight(),
          image.getWidth(), image.getHeight());
    }
    host.onFrameDrawn();
    // Resets the width after the host's drawing, so each frame starts at 1.
    drawState.setLineWidth(1.0f);
  }

  public Point3D toVertex(float x, float y) {
    // Inverse of toScreen: with origin (0, 500) and scale 4, screen point (40, 100) gives model
    // point (10, 100).
    return new Point3D((x - originX) / pixelScale, (originY - y) / pixelScale, 0);
  }

  public float[] toScreen(Point3D value) {
    return new float[]{originX + value.getX() * pixelScale, originY - value.getY() * pixelScale, 0};
  }

  public float scale(float value) {
    return value * pixelScale;
  }

  public float unscale(float value) {
    return value / pixelScale;
  }

  public void pan(float moveX, float moveY) {
    originX += moveX;
    originY += moveY;
  }

  /**
   * Zooms by scale about the touch point, which stays over the same model point.
   */
  public void zoom(float scale, float touchX, float touchY) {
    // Example: origin 0, touch 100 and scale 2 move the origin to -100; the model point under the
    // touch, 100 at scale 1, is still (100 + 100) / 2 = 100 afterwards.
    originX = touchX - (touchX - originX) * scale;
    originY = touchY - (touchY - originY) * scale;
    pixelScale *= scale;
  }

  /**
   * Zoom extents: the whole image, or the whiteboard at one pixel per unit.
   */
  public void zoomExtents() {
    if (bitmap != null) zoomToRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    else zoomToRect(0, 0, viewWidth, viewHeight);
  }

  /**
   * Fits the model rectangle into the view, centred.
   */
  public void zoomToRect(float x0, float y0, float x1, float y1) {
    float w = Math.abs(x1 - x0);
    float h = Math.abs(y1 - y0);
    // A zero-sized rectangle or an unsized view would divide by zero, so in that case the
    // transform is left as it is.
    if (w > 0 && h > 0 && viewWidth > 0 && viewHeight > 0) {
      pixelScale = Math.min(viewWidth / w, viewHeight / h);
      originX = (viewWidth - w * pixelScale) / 2 - Math.min(x0, x1) * pixelScale;
      // Example: a 200 x 100 image in an 800 x 600 view gives scale 4 and origin (0, 500), so the
      // image spans screen y 100 to 500.
      originY = (viewHeight + h * pixelScale) / 2 + Math.min(y0, y1) * pixelScale;
    }
  }

  public void rotate(float angle, float touchX, float touchY) {
  }

  public void orbit(float angleX, float angleY) {
  }

  public void prepare() {
  }

  public void recycle() {
    bitmap = null;
  }

  public void setBlackBackground(boolean black) {
    this.black = black;
  }

  public boolean isBlackBackground() {
    return black;
  }

  public void setLineWidth(float width) {
    drawState.setLineWidth(width);
  }

  public boolean drawArrays(int mode, FloatBuffer points, int first, int count, int argb) {
    return drawState.drawArrays(mode, points, first, count, argb);
  }

  public boolean drawBitmap(Bitmap bitmap, Point3D anchor, float w, float h,
      int width, int height) {
    return drawState.drawBitmap(bitmap, anchor, w, h, width, height);
  }

  /**
   * One page: index 0 of 1, as DwgRenderer reports the active layout's index and the count.
   */
  public int getCurrentPage() {
    return 0;
  }

  public int getPageCount() {
    return 1;
  }

  public boolean previousPage() {
    return false;
  }

  public boolean nextPage() {
    return false;
  }

  public long getPageHandle() {
    return 0;
  }

  public boolean selectPage(long page) {
    return false;
  }

  public RendererType getRendererType() {
    return RendererType.Renderer_Image;
  }

  public Uri getUri() {
    return uri;
  }

  public int getViewWidth() {
    return viewWidth;
  }

  public int getViewHeight() {
    return viewHeight;
  }
}
