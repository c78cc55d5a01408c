/*
 * Models a rectangle as four corner handles kept in order around its edge. Users build it with
 * setAnchor, then setCorner, and closed gates drawing until the two points differ. setVertex moves
 * one corner and rebuilds its two neighbours from the opposite corner. It is stored as a corner
 * plus two edge vectors, and readFrom rebuilds all four corners from them.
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

public class RectMarkup extends Shape {
    public RectMarkup() {
    }

    public RectMarkup(MarkupStyle style) {
        super(style);
    }

    @Override
    public int getType() { return 6; }

    boolean closed = false;
    /**
     * setCorner fills the handles as follows: 0 is the anchor, 1 shares the anchor's y, 2 is the
     * opposite corner, and 3 shares the anchor's x.
     */
    final Polyline3D handles = new Polyline3D(4);

    @Override
    void setVertex(int index, Point3D point) {
        if(index >= 0 && index < handles.size()) {
            handles.set(index, point);
            handles.invalidateBuffer();

            // The opposite corner stays fixed. With handle 0 at (0,0), moving index 2 to (5,3)
            // sets handle 3 to (5,0) and handle 1 to (0,3).
            Point3D a = handles.get((index + 2) % 4);
            handles.set((index + 1) % 4, new Point3D(point.getX(), a.getY(), point.getZ()));
            handles.set((index + 3) % 4, new Point3D(a.getX(), point.getY(), point.getZ()));
        }
    }

    @Override
    public void draw(RenderView view) {
        // An open rectangle, from setAnchor or from a repeated anchor point, is not drawn.
        if(isClosed()) {
            if(fillMode.isFilled()) drawFan(view, handles, getFillColor());
            drawPolyline(view, handles, 0, getStrokeColor(view.isBlackBackground()), getOutlineWidth(), true);
        }
    }

    public final ExtRect bounds2 = new ExtRect();

    @Override
    public void dispatch(ShapeSink sink) {
        sink.setColor(getStrokeColor(false));
        sink.setStrokeWidth(getOutlineWidth());
        // Holds eight floats, the x and y of each of the four corners; z is dropped. The path is
        // sent closed and not smoothed.
        float[] array = new float[8];
        for(int i = 0; i < 4; i++) {
            Point3D pt = handles.get(i);
            array[i*2] = pt.getX();
            array[i*2+1] = pt.getY();
        }
        sink.addPath(array, true, false);
    }

    @Override
    void readFrom(BinaryReader stream) throws IOException {
        super.readFrom(stream);
        // The record holds one corner and two edge vectors. For example, pt1=(1,1), pt2=(4,0) and
        // pt3=(0,2) give the corners (1,1), (5,1), (5,3) and (1,3).
        Point3D pt1 = stream.readPoint3D();
        Point3D pt2 = stream.readPoint3D();
        Point3D pt3 = stream.readPoint3D();
        handles.set(0, pt1);
        handles.set(1, pt1.plus(pt2));
        handles.set(2, handles.get(1).plus(pt3));
        handles.set(3, pt1.plus(pt3));
        handles.invalidateBuffer();
        // A loaded rectangle is marked closed so that it draws without any interaction.
        closed = true;
        skipPadding(stream);
    }

    @Override
    void writeTo(BinaryWriter writer) throws IOException {
        super.writeTo(writer);
        writer.writePoint3D(handles.get(0));
        // Handle 2 is not written, and readFrom rebuilds it as handle 1 plus the vector from 0 to
        // 3.
        writer.writePoint3D(handles.get(0).vectorTo(handles.get(1)));
        writer.writePoint3D(handles.get(0).vectorTo(handles.get(3)));
        writer.writeInt(0);
    }

    @Override
    public void moveTo(Point3D offset) {
        for(Point3D pt : handles) {
            pt.coords[0] += offset.getX();
            pt.coords[1] += offset.getY();
            pt.coords[2] += offset.getZ();
        }
        handles.invalidateBuffer();
    }

    @Override
    public void scaleAt(Point3D origin, float factor) {
        for(Point3D pt : handles) {
            pt.coords[0] = (pt.coords[0] - origin.getX()) * factor + origin.getX();
            pt.coords[1] = (pt.coords[1] - origin.getY()) * factor + origin.getY();
            pt.coords[2] = (pt.coords[2] - origin.getZ()) * factor + origin.getZ();
        }
        handles.invalidateBuffer();
    }

    @Override
    boolean hitsPoint(ExtPoint point, float hitTolerance) {
        if(fillMode.isFilled()) {
            // A filled rectangle counts as hit inside its area; an unfilled one only near its
            // edges, within hitTolerance.
            return handles.locatePoint(point) > 0;
        }
        return handles.isNearEdge(point, hitTolerance, true);
    }

    @Override
    boolean intersects(ExtRect box) {
        // Returns true only when some corner lies inside the box.
        for(Point3D pt : handles) {
            if(box.contains(pt.getX(), pt.getY())) return true;
        }
        return false;
    }

    public void setAnchor(Point3D point) {
        // Opens the rectangle and moves only handle 0; the other corners keep their old values
        // until setCorner runs.
        closed = false;
        Point3D a = handles.get(0);
        a.copyFrom(point);
    }

    public boolean isClosed() {
        return closed;
    }

    public void setCorner(Point3D point) {
        Point3D a = handles.get(0);
        // A corner equal to the anchor would make a zero-size rectangle, so it stays open.
        if(!a.isSameAs(point)) {
            Point3D b = handles.get(1);
            Point3D c = handles.get(2);
            Point3D d = handles.get(3);
            // All corners take the anchor's z. An anchor at (0,0) with point (4,3) gives b=(4,0),
            // c=(4,3) and d=(0,3).
            b.set(point.getX(), a.getY(), a.getZ());
            c.set(point.getX(), point.getY(), a.getZ());
            d.set(a.getX(), point.getY(), a.getZ());
            handles.invalidateBuffer();
            closed = true;
        } else {
            closed = false;
        }
    }

    @Override
    Point3D[] getPoints() {
        return handles.toPointArray();
    }

    @Override
    float getLength() {
        // The handles run open, so the edge from handle 3 back to 0 is added.
        return handles.pathLength() + handles.get(3).distanceTo(handles.get(0));
    }

    @Override
    float getArea() {
        // The area comes from handles.area, which uses the corners as they stand.
        return handles.area();
    }

    @Override
    public ExtRect getBounds() {
        Point3D ra = new Point3D();
        Point3D rb = new Point3D();
        // Returns null when handles reports no bounds; otherwise only the x and y of the min and
        // max points are used.
        return handles.getBounds(ra, rb) ? new ExtRect(ra.getX(), ra.getY(), rb.getX(), rb.getY()) : null;
    }
}
