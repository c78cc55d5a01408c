/*
 * Keeps two serialized snapshots of a shape list: as it was at construction and, after
 * rebuildUpdated, as it is then; writeInitial and writeUpdated load one back into the markup,
 * letting the owner switch between the before and after states.
 */
package com.brirotix.simonview.viewer;

import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.Shape;

import java.util.List;

class EntityBufferWriter {
    final MarkupFile markup;
    byte[] initialBytes;
    byte[] updatedBytes;
    final List<Shape> entities;
    final CompositeAction owner;

    void rebuildUpdated() {
        updatedBytes = MarkupFile.serialize(entities);
    }

    void writeInitial() {
        if (initialBytes != null) {
            markup.loadBytes(initialBytes);
        }
    }

    void writeUpdated() {
        if (updatedBytes != null) {
            markup.loadBytes(updatedBytes);
        }
    }

    EntityBufferWriter(CompositeAction owner, MarkupFile markup, List entities) {
        this.owner = owner;
        this.markup = markup;
        this.entities = entities;
        initialBytes = MarkupFile.serialize(entities);
    }

}
