/*
 * Line width of a markup: a kind and a weight, stored as a fixed binary record with one reserved
 * int. Negative kinds are the special cases below, and resolveWeight turns any width into a
 * number.
 */
package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;

import java.io.IOException;

public class LineWidth {

    /**
     * Special kinds sit below zero so they never clash with kinds 0 and up, which resolveWeight
     * maps to kind + 1.
     */
    public static final int BY_LAYER = -1;
    public static final int CUSTOM = -2;
    public static final int DEFAULT = -3;

    public int kind = 0;
    /**
     * Only custom widths read weight.
     */
    public double weight = 0.000000d;

    public LineWidth() {
    }

    /**
     * Sets weight to zero, so a width built from a kind alone never carries a weight.
     */
    public LineWidth(int kind) {
        this.kind = kind;
        this.weight = 0.000000d;
    }

    public LineWidth(LineWidth other) {
        copyFrom(other);
    }

    /**
     * Default widths weigh 1, custom ones their stored weight, all others kind + 1.
     */
    public double resolveWeight() {
        // By-layer widths (kind -1) resolve to 0 and kind 2 to 3; custom ones ignore kind.
        return isDefault() ? 1 : (isCustom() ? weight : kind + 1);
    }

    public void copyFrom(LineWidth other) {
        this.kind = other.kind;
        this.weight = other.weight;
    }
    
    /**
     * Record is int kind, int reserved, double weight; writeTo must keep the same order.
     */
    void readFrom(BinaryReader r) throws IOException {
        kind = r.readInt();
        // reserved value, not used
        r.readInt();
        weight = r.readDouble();
    }

    void writeTo(BinaryWriter w) throws IOException {
        w.writeInt(kind);
        // Zero fills the reserved slot that readFrom skips.
        w.writeInt(0);
        w.writeDouble(weight);
    }

    public boolean isByLayer() {
        return kind == BY_LAYER;
    }

    public boolean isDefault() {
        return kind == DEFAULT;
    }

    public boolean isCustom() {
        return kind == CUSTOM;
    }

}
