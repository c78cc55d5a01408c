/*
 * Shows DWG, DXF and DWF drawings through the native library on top of BaseRenderer. The
 * constructor initializes the library; openUri closes any open drawing, shows a progress dialog
 * and loads the file on a new thread with DwgOpenTask, after which BaseRenderer creates the native
 * renderer and onFrameEnd dismisses the dialog and tells the host the file is loaded. Pages are
 * the native layouts, navigated by the active name's index in the layout list, and recycle queues
 * DwgCloseTask to close the file and shut the library down.
 */
package com.brirotix.simonview.viewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.brirotix.extlib.Point3D;
import com.brirotix.renderer.RenderHost;
import com.brirotix.ids.StringIds;

public class DwgRenderer extends BaseRenderer {
  /**
   * Also used by DwgOpenTask and DwgCloseTask.
   */
  static String logTag = "DwgRenderer";
  /**
   * Read by DwgOpenTask on its own thread to get the path to open.
   */
  Uri fileUri = null;
  private ProgressDialog loadingDialog = null;

  DwgRenderer(RenderHost host) {
    super(host);
    SimonViewJni.init();
  }

  /**
   * Linear search returning the first equal entry's index, or -1; entries must be non-null.
   */
  static int indexOf(String[] list, String item) {
    for (int i = 0; i < list.length; i++) {
      if (list[i].equals(item)) return i;
    }
    return -1;
  }

  /**
   * fileLoaded is cleared before destroy, so onDrawFrame cannot recreate the native renderer
   * until DwgOpenTask sets it again.
   */
  void closeFile() {
    Log.i(logTag, "closeFile()");
    fileLoaded = false;
    destroy();
    Log.i(logTag, "TeighaDWGJni.close()");
    SimonViewJni.close();
  }

  Context getHostContext() {
    return listener != null ? listener.getContext2() : null;
  }

  public void rotate(float angle, float touchX, float touchY) {
    Point3D vertex1;
    if (SimonViewJni.viewCanRotate()) {
      // Keeps the model point under the finger in place: it is found before rotating, projected
      // again after, and the view dollied by the screen difference; if it moves from (200,300) to
      // (180,320), dolly gets (20,-20).
      vertex1 = toVertex(touchX, touchY);
      SimonViewJni.viewRotate(angle);
      if (vertex1 != null) {
        float[] point2D = toScreen(vertex1);
        if (point2D != null) {
          SimonViewJni.dolly(touchX - point2D[0],touchY - point2D[1]);
        }
      }
    } else {
      Log.w(logTag, "Can not rotate drawing!");
    }
  }

  public void zoomToRect(float x0, float y0, float x1, float y1) {
    Log.i(logTag, "Zoom rect");
    // Corners are sorted, so a drag from (300,50) to (100,200) becomes left 100, top 50, right
    // 300, bottom 200.
    SimonViewJni.zoomRect(Math.min(x0, x1), Math.min(y0, y1),
        Math.max(x0, x1), Math.max(y0, y1));
  }

  public boolean openUri(Uri uri) {
    boolean result;
    if (uri != null) {
      // Releases the previous drawing and clears fileLoaded before the new path is stored, so no
      // frame creates a renderer before DwgOpenTask finishes.
      closeFile();
      fileUri = uri;
      // Indeterminate and not cancelable; it stays up until onFrameEnd after the first native
      // frame.
      loadingDialog = ProgressDialog.show(
          getHostContext(),
          getHostContext().getString(StringIds.wait_msg),
          getHostContext().getString(StringIds.loading_file, fileUri.getLastPathSegment()),
          true, false);
      // Returns true once loading has started, not when the file is open.
      new Thread(new DwgOpenTask(this)).start();
      result = true;
    } else {
      result = false;
    }
    return result;

  }

  public void recycle() {
    Log.i(logTag, "onDestroy()");
    // Closing and shutdown run later in DwgCloseTask, through the host's event queue.
    listener.queueEvent(new DwgCloseTask(this));
  }

  /**
   * Zooms about the touch point, using the same dolly correction as rotate.
   */
  public void zoom(float scale, float touchX, float touchY) {
    final Point3D v0 = toVertex(touchX, touchY);
    SimonViewJni.zoom(scale);
    if (v0 != null) {
      final float[] p2 = toScreen(v0);
      if (p2 != null) {
        SimonViewJni.dolly(touchX - p2[0],touchY - p2[1]);
      }
    }
  }

  public void pan(float moveX, float moveY) {
    // Screen pixel offsets go straight to the native dolly.
    SimonViewJni.dolly(moveX, moveY);
  }

  public void zoomExtents() {
    Log.i(logTag, "ZoomFit()");
    SimonViewJni.zoomExt();
  }

  public void orbit(float angleX, float angleY) {
    if (SimonViewJni.viewCanRotate()) {
      SimonViewJni.viewOrbit(angleX, angleY);
    } else {
      Log.w(logTag, "Can not rotate drawing!");
    }

  }

  public int getCurrentPage() {
    int result;
    // -1 when the native side returns no list or name, or the active name is not in the list.
    String[] layouts = SimonViewJni.getLayouts();
    String name = SimonViewJni.getActiveLayout();
    if (layouts != null && name != null) {
      result = indexOf(layouts, name);
    } else {
      result = -1;
    }
    return result;
  }

  public int getPageCount() {
    String[] layouts = SimonViewJni.getLayouts();
    return layouts != null ? layouts.length : 0;
  }

  public boolean previousPage() {
    boolean result;
    // Switch to previous page
    String[] layouts = SimonViewJni.getLayouts();
    String name = SimonViewJni.getActiveLayout();
    if (layouts != null && name != null) {
      int index = indexOf(layouts, name);
      // Index 0 (first layout) and -1 (name not found) both give false.
      if (index > 0) {
        result = SimonViewJni.setActiveLayout(layouts[index - 1]);
        if (result) {
          // Resets rendererCreated so the next frame creates the native renderer for the new
          // layout.
          prepare();
        }
      } else {
        result = false;
      }
    } else {
      result = false;
    }
    return result;
  }

  public Uri getUri() {
    return fileUri;
  }

  public boolean nextPage() {
    boolean result;
    String[] layouts = SimonViewJni.getLayouts();
    String name = SimonViewJni.getActiveLayout();
    if (layouts != null && name != null) {
      int index = indexOf(layouts, name);
      // With 3 layouts, index 2 is the last and gives false, as does -1.
      if (index >= 0 && index < layouts.length - 1) {
        result = SimonViewJni.setActiveLayout(layouts[index + 1]);
        if (result) {
          prepare();
        }
      } else {
        result = false;
      }
    } else {
      result = false;
    }
    return result;
  }

  void onFrameEnd() {
    // The dialog is set only by openUri, so this runs once per load, at the first frame drawn
    // after the native renderer is created, and onFileLoaded fires once.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
      if (listener != null) listener.onFileLoaded();
    }
  }
}
