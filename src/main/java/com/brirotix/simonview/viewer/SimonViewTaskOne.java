package com.brirotix.simonview.viewer;

/**
 * Wraps view.clearTool() in a Runnable for code that expects one.
 */
class SimonViewTaskOne implements Runnable {
  final SimonView view;
  SimonViewTaskOne(SimonView view) {
    this.view = view;
  }

  public void run() {
    view.clearTool();
  }
  }
