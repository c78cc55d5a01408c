/*
 * ImageRenderer implements this through Renderer, converting with its pixels-per-unit scale and
 * drawing through a GLDrawer.
 */
package com.brirotix.renderer;

import android.graphics.Bitmap;

import com.brirotix.extlib.Point3D;

import java.nio.FloatBuffer;

/**
 * What a shape draws on: model/screen conversions and GL drawing in model coordinates.
 */
public interface RenderView {
  /**
   * unscale turns a screen length into model units, and scale does the reverse.
   */
  float unscale(float value);

  float scale(float value);

  void setLineWidth(float width);

  boolean isBlackBackground();

  boolean drawArrays(int mode, FloatBuffer points, int first, int count, int argb);

  boolean drawBitmap(Bitmap bitmap, Point3D anchor, float w, float h, int width,
      int height);

  float[] toScreen(Point3D value);

  int getViewWidth();

  int getViewHeight();
}
