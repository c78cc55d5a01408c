/*
 * Models a circle by center, radius and normal. rebuildOutline turns center and radius into a
 * polyline that draw, the hit test and intersects all use, so each method that changes center or
 * radius calls it afterward. During creation, setReference fixes one end of a diameter and
 * dragRadius sets the circle from it; setVertex instead sets the radius as a distance from the
 * current center. The radius is stored as a double, between the two points and a padding int.
 */
package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.extlib.Polyline3D;
import com.brirotix.renderer.RenderView;

import java.io.IOException;

public class CircleMarkup extends Shape {
    public CircleMarkup() { }
    public CircleMarkup(MarkupStyle style) { super(style); }
    @Override
    public int getType() { return 3; }

    Point3D center = new Point3D(0, 0, 0);
    /**
     * normal is read and written but is not used for the outline or for drawing.
     */
    Point3D normal = new Point3D(0, 0, 1);
    float radius = 0;
    boolean closed = false;
    /**
     * Not serialized; readFrom rebuilds it. The capacity of 42 fits the center, 40 ring points and
     * one closing point.
     */
    transient final Polyline3D outline = new Polyline3D(42);

    @Override
    void setVertex(int index, Point3D point) {
        // The index is ignored: any vertex sets the radius to that point's distance from the
        // center.
        radius = point.distanceTo(center);
        rebuildOutline();
    }

    @Override
    public void draw(RenderView view) {
        // Nothing is drawn until a rebuild with a positive radius has set closed. The outline is
        // drawn from index 1 so that the center point at index 0 is not part of the stroke.
        if (isClosed()) {
            if (fillMode.isFilled()) drawFan(view, outline, getFillColor());
            drawPolyline(view, outline, 1, getStrokeColor(view.isBlackBackground()), getOutlineWidth(), true);
        }
    }

    @Override
    public void dispatch(ShapeSink sink) {
        sink.setColor(getStrokeColor(false));
        sink.setStrokeWidth(getOutlineWidth());
        // Only the center and radius go to the sink; the normal and the fill are not passed on.
        sink.addCircle(center.getX(), center.getY(), center.getZ(), radius);
    }

    @Override
    void readFrom(BinaryReader stream) throws IOException {
        super.readFrom(stream);
        center = stream.readPoint3D();
        normal = stream.readPoint3D();
        radius = (float) stream.readDouble();
        rebuildOutline();
        skipPadding(stream);
    }

    @Override
    void writeTo(BinaryWriter writer) throws IOException {
        super.writeTo(writer);
        writer.writePoint3D(center);
        writer.writePoint3D(normal);
        writer.writeDouble(radius);
        writer.writeInt(0); // padding
    }

    @Override
    public void moveTo(Point3D offset) {
        center.coords[0] += offset.getX();
        center.coords[1] += offset.getY();
        center.coords[2] += offset.getZ();
        rebuildOutline();
    }

    @Override
    public void scaleAt(Point3D origin, float factor) {
        center.coords[0] = (center.coords[0] - origin.getX()) * factor + origin.getX();
        center.coords[1] = (center.coords[1] - origin.getY()) * factor + origin.getY();
        center.coords[2] = (center.coords[2] - origin.getZ()) * factor + origin.getZ();
        radius *= factor;
        rebuildOutline();
    }

    @Override
    boolean hitsPoint(ExtPoint point, float hitTolerance) {
        if (fillMode.isFilled()) {
            // A filled circle counts as hit only when locatePoint returns a positive value, and
            // the tolerance is not used; an unfilled one is hit near its edge.
            return outline.locatePoint(point) > 0;
        }
        return outline.isNearEdge(point, hitTolerance, true);
    }

    @Override
    boolean intersects(ExtRect box) {
        // The center point is in the outline too, so a box around the center alone also counts.
        for (Point3D pt : outline) {
            if (box.contains(pt.getX(), pt.getY())) return true;
        }
        return false;
    }

    /**
     * One end of the diameter during a drag; it must be set by setReference before dragRadius is
     * called.
     */
    private Point3D reference;

    public void setReference(Point3D reference) {
        this.reference = reference;
    }

    public boolean isClosed() {
        return closed;
    }

    public void dragRadius(Point3D point) {
        // With reference (0,0) and point (10,0), the radius is 5 and the center is (5,0).
        radius = reference.distanceTo(point) / 2;
        center = reference.midpoint(point);
        rebuildOutline();
    }

    @Override
    Point3D[] getPoints() {
        // Returns the top, right, bottom and left points of the circle, in that order.
        return new Point3D[]{
                new Point3D(center.getX(), center.getY() + radius, center.getZ()),
                new Point3D(center.getX() + radius, center.getY(), center.getZ()),
                new Point3D(center.getX(), center.getY() - radius, center.getZ()),
                new Point3D(center.getX() - radius, center.getY(), center.getZ())
        };
    }

    @Override
    float getLength() {
        // Circumference 2πr. getArea returns the area πr².
        return (float) (2 * Math.PI * radius);
    }

    @Override
    float getArea() {
        return (float) (Math.PI * radius * radius);
    }

    @Override
    public ExtRect getBounds() {
        return new ExtRect(center.getX() - radius, center.getY() - radius, center.getX() + radius, center.getY() + radius);
    }

    void rebuildOutline() {
        // A zero or negative radius leaves both the outline and closed unchanged.
        if (radius > 0) {
            // Rebuild the outline from scratch
            outline.clear();

            // Start at the center
            outline.add(center);

            int total = 40, half = total / 2;
            for (int i = 0; i < total; i++) {
                // The angle steps by pi/20 each time: i=10 gives pi/2, which puts the point at
                // (cx, cy+r).
                double t = Math.PI * i / half;
                float x = center.getX() + radius * (float) Math.cos(t);
                float y = center.getY() + radius * (float) Math.sin(t);
                // The z value is always 0, whatever the z of the center is.
                Point3D pt = new Point3D(x, y, 0);
                outline.add(pt);
            }
            // Close the circle
            outline.add(outline.get(1));
            closed = true;
        }
    }

}
