/*
 * Runnable holding only the view; each run clears the view's current tool on the calling thread.
 */
package com.brirotix.simonview.viewer;

/**
 * Wraps view.clearTool() in a Runnable for code that expects one.
 */
class ClearToolTask implements Runnable {
  final SimonView view;
  ClearToolTask(SimonView view) {
    this.view = view;
  }

  public void run() {
    view.clearTool();
  }
  }
