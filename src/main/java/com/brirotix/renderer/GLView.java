/*
 * Abstract GLSurfaceView that renders itself through a GLES 2 context and redraws only when
 * requested.
 */
package com.brirotix.renderer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * A GLES 2 surface that is its own renderer and draws when asked.
 */
public abstract class GLView extends GLSurfaceView implements GLSurfaceView.Renderer {
  public GLView(Context context) {
    super(context);
    init();
  }

  public GLView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GLView(Context context, boolean translucent, int depth, int stencil) {
    super(context);
    if (translucent) getHolder().setFormat(PixelFormat.TRANSLUCENT);
    // Alpha bits are requested only for a translucent surface.
    setEGLConfigChooser(8, 8, 8, translucent ? 8 : 0, depth, stencil);
    init();
  }

  private void init() {
    // These run after any config chooser and in this order: the client version before setRenderer,
    // and the render mode after it.
    setEGLContextClientVersion(2);
    setRenderer(this);
    setRenderMode(RENDERMODE_WHEN_DIRTY);
  }
}
