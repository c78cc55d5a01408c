/*
 * Static bridge to the native simonview library, loaded once when the class is first used. No
 * method takes a document or view handle, so every call acts on state held on the native side. The
 * callers in this package keep an order: init, open, createRenderer with the view size,
 * renderFrame per frame, then destroyRenderer, close and finit.
 */
package com.brirotix.simonview.viewer;

import android.util.Log;

public class SimonViewJni {
  static {
    // A missing library is only logged, so the class still loads and each native call then throws
    // UnsatisfiedLinkError.
    try {
      System.loadLibrary("simonview");
    } catch (UnsatisfiedLinkError ne) {
      Log.e("SimonViewJNI", "ERROR: Could not load libsimonview.so", ne);
    }
  }

  public static native boolean activateLicense(String key, String officeName);

  public static native void clearSelection();

  public static native boolean clearSnap();

  public static native boolean exportToPdf(String fileName, String layout, boolean extentsOnly,
      float paperWidth, float paperHeight, String plotStyle);

  public static native boolean close();

  /**
   * Called on the GL thread once a file is open and the view size is known.
   */
  public static native boolean createRenderer(int width, int height);

  public static native boolean destroyRenderer();

  /**
   * Offsets are in screen pixels, as passed from pan and the rotate and zoom corrections.
   */
  public static native boolean dolly(float offsX, float offsY);

  public static native long[] findTextEx(String text, boolean matchCase, boolean wholeWordsOnly,
      boolean findAll, long handle, boolean direction);

  public static native boolean finit();

  public static native String getActiveLayout();

  public static native long getActiveLayoutHandle();

  /**
   * BaseRenderer treats 0 as black.
   */
  public static native int getBackgroundColor();

  public static native String getDefaultFont();

  public static native int getLayerColor(String layerName);

  public static native String[] getLayers();

  /**
   * Layout names, in the order used for page numbers; setActiveLayout takes one of them.
   */
  public static native String[] getLayouts();

  public static native String getSelectedBlockAttributes();

  public static native float[] getSelectedEntityExtents();

  public static native String getSelectionLayerName();

  public static native float getSelectionLength(boolean wholeEntity);

  public static native byte[] getThumbnail(String layout);

  public static native boolean haveSelection();

  public static native boolean init();

  public static native boolean initSnapping();

  public static native boolean isLayerVisible(String layerName);

  public static native boolean onSize(int width, int height);

  public static native boolean open(String fileName);

  /**
   * False makes BaseRenderer clear the frame to red and skip the projection update.
   */
  public static native boolean renderFrame();

  public static native boolean select(float x, float y, float aperture);

  public static native boolean set3DView(int preset);

  public static native boolean setActiveLayout(String layout);

  public static native boolean setActiveLayoutHandle(long layoutHandle);

  /**
   * RGB value without alpha, as BaseRenderer passes it: 0x000000 or 0xffffff.
   */
  public static native boolean setBackgroundColor(int color);

  public static native void setDefaultFont(String rsrcPath);

  public static native boolean setLayerVisible(String layerName, boolean isVisible);

  public static native boolean snap(float[] point);

  public static native boolean uninitSnapping();

  public static native boolean viewCanRotate();

  public static native boolean viewOrbit(float offsX, float offsY);

  public static native boolean viewRotate(float angle);

  public static native boolean zoom(float step);

  public static native boolean zoomExt();

  public static native boolean zoomRect(float left, float top, float right, float bottom);

  /**
   * Reads one model x,y,z triple starting at startFrom; the returned screen coordinates are null
   * when mapping fails, which callers check.
   */
  public static native float[] coordModelToScreen(float[] coordModel, int startFrom);

  /**
   * Writes the model triple into coordModel from startFrom; false makes callers return null or 0.
   */
  public static native boolean coordScreenToModel(
      float coordScrX, float coordScrY, float[] coordModel, int startFrom);

  public static native boolean addMarkupCircle(
      float coordModelX, float coordModelY, float coordModelZ, float radius, int rgbColor);

  public static native boolean addMarkupLine(float sx, float sy, float sz, float ex, float ey,
      float ez, int rgbColor);

  public static native boolean addMarkupText(String text, float coordModelX, float coordModelY,
      float coordModelZ, float height, int rgbColor);

  public static native boolean addMarkupEllipse(float centerX, float centerY, float centerZ,
      float axisX, float axisY, float axisZ, float ratio, int rgbColor);

  public static native boolean addMarkupPolyline(
      float[] coordModel, int rgbColor, boolean closed, boolean fill);

  public static native void deleteMarkup();

  public static native boolean viewSetRenderMode(int viewMode);

  public static native int viewGetRenderMode();
}
