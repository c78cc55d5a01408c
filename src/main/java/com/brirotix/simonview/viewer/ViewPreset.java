/*
 * Named view directions: six along the axes and four axonometric corners.
 */
package com.brirotix.simonview.viewer;

public enum ViewPreset {
  // 6 orthogonal views
  viewTop,
  viewBottom,
  viewLeft,
  viewRight,
  viewFront,
  viewBack,

  // 4 axonometric views
  viewSW,
  viewSE,
  viewNW,
  viewNE
}
