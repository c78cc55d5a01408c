/*
 * Display styles for a view, from 2D optimized to shaded with wireframe.
 */
package com.brirotix.simonview.viewer;

public enum RenderMode {
  k2DOptimized,
  kWireframe,
  kHiddenLine,
  kFlatShaded,
  kGouraudShaded,
  kFlatShadedWithWireframe,
  kGouraudShadedWithWireframe,
}
