package com.brirotix.simonview.viewer;

import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;

import java.io.File;

/**
 * Viewer callbacks. Entity methods take the MarkupFile involved alongside the shape; measure
 * reports take the point count and the value.
 */
public interface ViewCallbacks {
    void onEntityChanged(Shape entity, MarkupFile markup);

    void onAreaMeasured(int count, float area);

    void onEntitySelected(int id, boolean selected);

    void onAngleMeasured(float angle);

    void onLengthMeasured(int count, float length);

    void onMarkupSaved(File file);

    void onEntityRemoved(Shape entity);

    void onEntityAdded(Shape entity, MarkupFile markup);

    void onEntityLabelTouched(Shape entity, MarkupFile markup);

    void onToolCleared();

    void onEntityLongPressed(Shape entity, MarkupFile markup);

    void onFileLoaded();

    void onSelectionChanged();
}
