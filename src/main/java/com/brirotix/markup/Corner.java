package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;

import java.io.IOException;

public class Corner {

    public static final int CORNER_TERMINAL = -1;
    public static final int CORNER_MIRROR = -2;
    public static final int CORNER_FREE = -3;

    public int kind = 0;
    public double weight = 0.000000d;

    public Corner() {
    }

    public Corner(int kind) {
        this.kind = kind;
        this.weight = 0.000000d;
    }

    public Corner(Corner other) {
        copyFrom(other);
    }

    /**
     * Free corners weigh 1, mirrored ones their stored weight, all others kind + 1.
     */
    public double resolveWeight() {
        // Terminal corners (kind -1) resolve to 0 and kind 2 to 3; mirrored ones ignore kind.
        return isFree() ? 1 : (isMirrored() ? weight : kind + 1);
    }

    public void copyFrom(Corner other) {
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

    public boolean isTerminal() {
        return kind == CORNER_TERMINAL;
    }

    public boolean isFree() {
        return kind == CORNER_FREE;
    }

    public boolean isMirrored() {
        return kind == CORNER_MIRROR;
    }

}
