/*
 * Runnable holding only the view; each run calls the view's long-press handler on the calling
 * thread.
 */
package com.brirotix.simonview.viewer;

/**
 * Wraps view.onLongPress() in a Runnable for code that expects one.
 */
class LongPressTask implements Runnable {
  final SimonView view;
  LongPressTask(SimonView view) {
    this.view = view;
  }

  public void run() {
    view.onLongPress();
  }
  }
