package com.brirotix.simonview.viewer;

import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;

import java.io.File;

/**
 * Viewer callbacks. Entity methods take the MarkupFile involved alongside the shape; indexed
 * setters take a slot index and value.
 */
public interface ViewCallbacks {
    void addEntity(Shape entity, MarkupFile sharedWrite);

    void setParameter(int index, float value);

    void setFlag(int index, boolean value);

    void setScale(float value);

    void setOffset(int index, float value);

    void loadFile(File drwng);

    void selectEntity(Shape entity);

    void removeEntity(Shape entity, MarkupFile toSharedWrite);

    void highlightEntity(Shape entity, MarkupFile dwgFile);

    void refreshView();

    void updateEntity(Shape entity, MarkupFile toSharedWrite);

    void onStart();

    void onStop();
}
