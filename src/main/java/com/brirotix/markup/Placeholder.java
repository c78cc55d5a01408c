/*
 * Marks a titled location with one point and no geometry of its own: drawing, streaming, moving,
 * scaling and vertex editing do nothing, hit tests return false, length and area are zero, and
 * getBounds gives null.
 */
package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.renderer.RenderView;

public class Placeholder extends Shape {

    Point3D handle = null;
    
    /**
     * Keeps coord itself as the one point getPoints returns.
     */
    public Placeholder(String title, Point3D coord) {
        this.title = title;
        handle = coord;
    }
    
    @Override
    public int getType() {
        return 0;
    }

    @Override
    void setVertex(int index, Point3D p) { }

    @Override
    public void draw(RenderView dc) { }

    @Override
    public void dispatch(ShapeSink sink) { }

    @Override
    void readFrom(BinaryReader r) { }

    @Override
    void writeTo(BinaryWriter w) { }

    @Override
    public void moveTo(Point3D p) { }

    @Override
    public void scaleAt(Point3D c, float factor) { }

    @Override
    boolean hitsPoint(ExtPoint p, float limit) {
        return false;
    }

    @Override
    boolean intersects(ExtRect r) {
        return false;
    }

    @Override
    Point3D[] getPoints() {
        // Returns a one-element array even when the handle is null.
        return new Point3D[] { handle };
    }

    @Override
    float getLength() {
        return 0;
    }

    @Override
    float getArea() {
        return 0;
    }

    @Override
    public ExtRect getBounds() {
        return null;
    }

}
