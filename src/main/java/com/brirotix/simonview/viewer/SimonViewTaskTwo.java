package com.brirotix.simonview.viewer;

/**
 * Wraps view.onLongPress() in a Runnable for code that expects one.
 */
class SimonViewTaskTwo implements Runnable {
  final SimonView view;
  SimonViewTaskTwo(SimonView view) {
    this.view = view;
  }

  public void run() {
    view.onLongPress();
  }
  }
