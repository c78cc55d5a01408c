package com.brirotix.renderer;

import android.graphics.Bitmap;

import com.brirotix.extlib.Point3D;

import java.nio.FloatBuffer;

/**
 * What a shape draws on: model/screen conversions and GL drawing in model coordinates.
 */
public interface RenderView {
  float unscale(float value);

  float scale(float value);

  void setLineWidth(float width);

  boolean isReady();

  boolean drawTexture(int target, FloatBuffer tfb, int texId, int ePtsCnt, int dValue);

  boolean drawBitmap(Bitmap bitmap, Point3D anchor, float xOffset, float yOffset, int width,
      int height);

  float[] toFloatArray(Point3D value);

  int getViewWidth();

  int getViewHeight();
}
