/*
 * Places a text markup with a single touch. onDown builds a TextShape on the active layer and page
 * at the touch point and hands it to the text edit dialog. The tool itself keeps no shape, so draw
 * is empty, and every touch handler returns false.
 */
package com.brirotix.simonview.tool;

import android.view.MotionEvent;

import com.brirotix.extlib.Point3D;
import com.brirotix.markup.MarkupType;
import com.brirotix.markup.TextShape;
import com.brirotix.simonview.viewer.SimonView;

public class TextTool extends MarkupTool{

    public TextTool(SimonView view) {
        super(view);
        view.scheduleTimeout();
    }

    @Override
    public MarkupType getType() {
        return MarkupType.MARKUP_TEXT;
    }
    
    @Override
    boolean onDown(MotionEvent ev) {
        view.cancelTimeout();
        TextShape txt = new TextShape(view.markupStyle);
        txt.parent = view.getActiveMarkupLayer();
        txt.pageHandle = view.getPageHandle();
        Point3D coords = toModelPoint(ev);
        if (coords != null) {
            // Create text shape
            txt.setOrigin(coords);
            // The size is given as 30 and converted by unscale. A non-positive result leaves the
            // shape's own font size in place.
            float fontSize = view.unscale(30);
            if (fontSize > 0) {
                txt.fontSize = fontSize;
            }
            view.showTextEditDialog(txt, null, null);
        }
        // false is returned even after the dialog opens. A touch with no model point creates the
        // shape and drops it without opening the dialog.
        return false;
    }

    @Override
    boolean isSnapEnabled() {
        return false;
    }

    @Override
    boolean onMove(MotionEvent ev) {
        return false;
    }

    @Override
    boolean onUp(MotionEvent ev) {
        return false;
    }

    @Override
    public void draw() {}
}
