/*
 * Holds an editable polyline of 3D points and draws it either as straight edges or, when the
 * smooth flag is set, as a cached outline of half-circle arcs built by getCurvePoints. The closed,
 * smooth and locked states are bits 1, 4 and 8 of shapeFlags. When the curve is smooth or locked,
 * getPoints exposes only the four bounding corners, and setVertex stretches every point from the
 * opposite corner instead of moving one vertex. setVertex, moveTo, scaleAt, smooth and setClosed
 * clear cachedCurve so the arcs are rebuilt on the next draw. readFrom and writeTo stream the
 * points after the base Shape data.
 */
package com.brirotix.markup;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.extlib.Polyline3D;
import com.brirotix.renderer.RenderView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A polygonic but flexible shape.
 * 
 */
public class Curve extends Shape {

    /**
     * Vertices in drawing order; getPoints, dispatch and the hit tests work on these raw points,
     * while the smoothed outline is derived from them.
     */
    Polyline3D points = new Polyline3D();
    /**
     * Set only by readFrom, when the trailing block's mode int is 1; writeTo does not store it.
     */
    double tension = 0.000000d;
    /**
     * Half the side of the square drawn for a one-point curve, in screen pixels; draw converts it
     * with dc.unscale.
     */
    private float handleSize = 5f;
    
    /**
     * Smoothed outline from getCurvePoints; null means it must be rebuilt.
     */
    private Polyline3D cachedCurve = null;
    /**
     * Arc steps per edge: each edge yields its start point plus segments - 1 arc points, so 9
     * gives eight points on each half circle.
     */
    private int segments = 9;

    /**
     * Distance in drawing units that extendPath uses both to start a new point and to snap the
     * path closed near its first point.
     */
    public float closeDistance = 10f;

    public Curve() {

    }

    public Curve(MarkupStyle brush) {
        super(brush);
    }

    @Override
    public int getType() {
        // Type code 2 identifies curves among the Shape subclasses.
        return 2;
    }

    @Override
    void setVertex(int index, Point3D p) {
        // In free mode, index is a vertex index and only that point is replaced. In smooth or
        // locked mode, index 0 to 3 names a corner from getPoints and the whole point list is
        // stretched; any other index changes nothing.
        if (!isLocked() && !isSmooth()) {
            if (index >= 0 && index < points.size())
                points.set(index, p);
        } else if (index >= 0 && index <= 3) {
            // resize all points relative to the opposite corner of the bounds
            Point3D[] v = getPoints();
            // Corners are listed around the box, so (index + 2) mod 4 is the diagonally opposite
            // corner, which stays fixed.
            Point3D opposite = v[(index + 2) % 4];
            // compute weight: resize factor
            float sx = (p.getX() - opposite.getX())/(v[index].getX() - opposite.getX());
            float sy = (p.getY() - opposite.getY())/(v[index].getY() - opposite.getY());
            // A factor of 1 keeps each point's offset from the opposite corner in depth, so z
            // values stay as they are.
            float sz = 1;
            for(int i = 0; i < points.size(); i++){
                Point3D pp = points.get(i);
                pp.setX(opposite.getX() + sx * (pp.getX() - opposite.getX()));
                pp.setY(opposite.getY() + sy * (pp.getY() - opposite.getY()));
                pp.setZ(opposite.getZ() + sz * (pp.getZ() - opposite.getZ()));
            }
        }
        
        // Runs after both branches so the buffer and the cached arcs match the new coordinates.
        points.invalidateBuffer();
        cachedCurve = null;
    }

    @Override
    public void draw(RenderView dc) {
        // Two or more points draw as a line. A single point draws as a filled square, so a
        // just-started curve stays visible. An empty curve draws nothing.
        if (points.size() > 1) {
            Polyline3D pl = isSmooth() ? getCurvePoints() : points;
            // Only a closed, filled curve gets its interior filled, under the outline drawn next.
            if (isClosed() && fillMode.isFilled())
                drawFan(dc, pl, getFillColor());
            drawPolyline(dc, pl, isSmooth() ? 1 : 0, getStrokeColor(dc.isBlackBackground()), getOutlineWidth(), isClosed());
        } else if (points.size() == 1) {
            Point3D p = points.get(0);
            Polyline3D v = new Polyline3D(4);
            // Converts the screen handle size to drawing units, so the square keeps the same pixel
            // size at any zoom.
            float size = dc.unscale(handleSize);
            v.set(0, new Point3D(p.getX() - size, p.getY() - size, p.getZ()));
            v.set(1, new Point3D(p.getX() + size, p.getY() - size, p.getZ()));
            v.set(2, new Point3D(p.getX() + size, p.getY() + size, p.getZ()));
            v.set(3, new Point3D(p.getX() - size, p.getY() + size, p.getZ()));
            drawFan(dc, v, getStrokeColor(dc.isBlackBackground()));
        }

    }

    @Override
    public void dispatch(ShapeSink sink) {
        // Sends the raw vertices, not the arc outline, along with the closed and smooth flags.
        // Depth is dropped, giving x,y pairs, and curves with fewer than two points send nothing.
        if(getPointCount() > 1){
            // Uses the stroke colour meant for a non-black background.
            sink.setColor(getStrokeColor(false));
            sink.setStrokeWidth(getOutlineWidth());
            int count = getPointCount();
            float[] p = new float[count*2];
            int c = 0;
            for(int i = 0; i < count; i++){
                Point3D q = points.get(i);
                p[c++] = q.getX();
                p[c++] = q.getY();
            }
            sink.addPath(p, isClosed(), isSmooth());
        }
    }

    @Override
    void readFrom(BinaryReader r) throws IOException {
        super.readFrom(r);
        // Clears the old points and cached arcs first, so a reused object keeps nothing from its
        // earlier state.
        points.clear();
        cachedCurve = null;
        int pointCount = r.readInt();
        // A count of zero or less ends the record here: no skip count or trailing block is read.
        if (pointCount > 0) {
            for (int i = 0; i < pointCount; i++)
                points.addDistinct(r.readPoint3D());
            // Ints that follow the points are read and discarded to keep the stream aligned.
            int skipCount = r.readInt();
            if(skipCount > 0){
               // these entries are skipped
               for(int i = 0; i < skipCount; i++){
                 r.readInt();
               }
             }
        }
        else{
            return;
        }
        // Trailing block: up to 13 bytes are kept and the rest skipped. A mode int of 1 followed
        // by a double (4 + 8 = 12 bytes) sets tension, so only a block longer than 12 bytes is
        // parsed.
        int blockSize = r.readInt();
        if(blockSize > 0){
           byte[] s = new byte[Math.min(blockSize, 13)];
           r.readBytes(s);
           skipBytes(r, blockSize - s.length);
           if(blockSize > 12){
             ByteArrayInputStream bs = new ByteArrayInputStream(s);
             BinaryReader bytes = new BinaryReader(bs);
             int mode = bytes.readInt();
             if(mode == 1)
               tension = bytes.readDouble();
             bs.close();
           }
          }
    }

    /**
     * Reads and discards count bytes in chunks of at most 4096; a zero or negative count reads
     * nothing. The buffer shrinks for the last chunk so exactly count bytes are consumed, e.g.
     * 5000 bytes are read as 4096 then 904.
     */
    private static void skipBytes(BinaryReader r, int count) throws IOException {
        byte[] buf = new byte[Math.max(0, Math.min(count, 4096))];
        while (count > 0) {
            int n = Math.min(count, buf.length);
            if (n < buf.length)
                buf = new byte[n];
            r.readBytes(buf);
            count -= n;
        }
    }

    @Override
    void writeTo(BinaryWriter w) throws IOException {
        super.writeTo(w);
        w.writeInt(points.size());
        for(Point3D p : points)
            w.writePoint3D(p);
        // Writes a zero skip count and a zero block size, so for a non-empty curve readFrom
        // discards nothing and leaves tension unchanged.
        w.writeInt(0);
        w.writeInt(0);
    }

    @Override
    public void moveTo(Point3D p) {
        // p is an offset, not a target: every point is shifted by it.
        for (Point3D pp : points) {
            pp.coords[0] += p.getX();
            pp.coords[1] += p.getY();
            pp.coords[2] += p.getZ();
        }
        points.invalidateBuffer();
        cachedCurve = null;
    }
    
    @Override
    public void scaleAt(Point3D c, float f){
        for (Point3D p : points) {
            // Each coordinate moves to c plus f times its distance from c, so f = 2 doubles the
            // distance from c and f = 0.5 halves it.
            p.coords[0] = c.getX() + (f * (p.coords[0] - c.getX()));
            p.coords[1] = c.getY() + (f * (p.coords[1] - c.getY()));
            p.coords[2] = c.getZ() + (f * (p.coords[2] - c.getZ()));
        }
        points.invalidateBuffer();
        cachedCurve = null;
    }

    @Override
    boolean hitsPoint(ExtPoint p, float limit) {
        // A closed, filled curve is hit anywhere inside it. Otherwise it is hit only within limit
        // of an edge, including the closing edge when closed.
        if (isClosed() && fillMode.isFilled())
            return points.locatePoint(p) > 0;
        else
            return points.isNearEdge(p, limit, isClosed());
    }

    @Override
    boolean intersects(ExtRect r) {
        Point3D p1 = new Point3D();
        Point3D p2 = new Point3D();
        // True only when the curve's bounds exist and lie wholly inside r, so a partly covered
        // curve does not count.
        return points.getBounds(p1, p2) && r.contains(new ExtRect(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
    }

    public void insertPoint(Point3D p) {
        // Passes p to addDistinct directly, as readFrom does, whereas addPoint adds a copy.
        points.addDistinct(p);
    }

    /**
     * Needs at least two points. In smooth mode, once the dragged last point is more than
     * closeDistance from the point before it, either the path closes (when there are more than two
     * points and p is near the first) or a copy of p is appended, so later calls move that new
     * last point.
     */
    public void extendPath(Point3D p) {
        // replace last point:
        points.replaceLast(p);
        // replicate last point...:
        if (isSmooth()) {
            // Example: with closeDistance 10, a previous point at (0,0) and p at (12,0) far from
            // the first point, d = 12 exceeds 10, so a copy at (12,0) is appended.
            double d = points.get(points.size() - 2).distanceTo(p);
            if (d > closeDistance) {
                if (points.size() > 2 && points.get(0).distanceTo(p) < closeDistance)
                    setClosed(true);
                else
                    points.add(new Point3D(p));
            }
            cachedCurve = null;
        }
    }

    /**
     * Mark the curve as closed or open
     * @param makeClosed true to close the curve
     */
    public void setClosed(boolean makeClosed) {
        // Bit 1 of shapeFlags holds the closed state. The cache is cleared because a closed
        // outline gains an arc back to the first point.
        shapeFlags = (short) (makeClosed ? shapeFlags | 1 : shapeFlags & ~1);
        cachedCurve = null;
    }

    @Override
        Point3D[] getPoints() {
      // Smooth or locked curves expose only four box corners: the two from getBounds and the two
      // that mix their coordinates, in order around the box. setVertex relies on this order.
      if(isLocked() || isSmooth()){
        Point3D p1 = new Point3D();
        Point3D p2 = new Point3D();
        points.getBounds(p1, p2);
        return new Point3D[] { 
            p1, 
            new Point3D(p2.getX(), p1.getY(), p1.getZ()),
            p2,
            new Point3D(p1.getX(), p2.getY(), p1.getZ())
            };
      } else {
          // Otherwise every vertex is exposed, so setVertex indices match point indices.
          return points.toPointArray();
      }
    }

    @Override
    float getLength() {
        // A closed curve adds its closing edge, from the last point back to the first.
        return points.pathLength() + (isClosed() && points.size() > 1
            ? points.get(points.size() - 1).distanceTo(points.get(0)) : 0);
    }

    /**
     * Add separate vertex
     */
    public void addPoint(Point3D p) {
        // Adds a copy, so later changes to p do not move the curve's point.
        points.add(new Point3D(p));
    }

    /**
     * Make the object resize through its bounding box
     * @param isProportional
     */
    public void setLocked(boolean isProportional) {
        // Bit 8 of shapeFlags; when set, getPoints and setVertex edit through the bounding box.
        shapeFlags = (short) (isProportional ? shapeFlags | 8 : shapeFlags & ~8);
    }

    @Override
    float getArea() {
        return points.area();
    }

    /**
     * Set whether the curve is drawn smoothed
     * @param isSmooth
     */
    public void setSmooth(boolean isSmooth) {
        // Bit 4 of shapeFlags selects the arc outline in draw and box-based editing in getPoints
        // and setVertex.
        shapeFlags = (short) (isSmooth ? shapeFlags | 4 : shapeFlags & ~4);
    }

    @Override
    public ExtRect getBounds() {
        Point3D p1 = new Point3D();
        Point3D p2 = new Point3D();
        boolean b = points.getBounds(p1, p2);
        // Null when getBounds reports no bounds.
        return b ? new ExtRect(p1.getX(), p1.getY(), p2.getX(), p2.getY()) : null;
    }

    public boolean hasMultiplePoints() {
        return points.size() > 1;
    }

    /**
     * Return number of allocated points
     */
    public int getPointCount() {
        return points.size();
    }

    public boolean isClosed() {
        return ((shapeFlags & 1) != 0);
    }

    public boolean isLocked() {
        return (shapeFlags & 8) != 0;
    }

    public boolean isSmooth() {
        return (shapeFlags & 4) != 0;
    }

    /**
     * Remove the last point if it equals the one before it
     */
    public void removeLastDuplicate() {
        // Removes only one trailing repeat; with fewer than two points the list is unchanged.
        int idx = points.size()-2;
        if(idx >= 0){
            // if last and previous point are the same...
            if(points.get(idx).isSameAs(points.get(idx+1))){
                points.remove(idx+1);
                points.invalidateBuffer();
            }
        }
    }

    /**
     * Remove the last point
     * @return the removed point, or null if there was none
     */
    public Point3D removeLastPoint() {
        Point3D p = null;
        // Returns null on an empty curve.
        int idx = points.size()-1;
        if(idx >= 0){
            p = points.remove(idx);
            points.invalidateBuffer();
            cachedCurve = null;
        }
        return p;
    }

    /**
     * Replaces the inner points by the average of four consecutive points
     */
    public boolean smooth() {
        // Keeps the first and last points and replaces the inner ones by the average of each
        // window of four consecutive points, with z set to 0. For 4 or more points, n points give
        // n - 1, e.g. 5 give the first, two averages and the last. With 2 or 3 points only the
        // first and last remain, so the result is true whenever there were two or more points.
        if(hasMultiplePoints()){
            Polyline3D pp = new Polyline3D();
            pp.add(points.get(0));
            for(int i = 0; i < points.size()-3; i++){
                Point3D p1 = points.get(i);
                Point3D p2 = points.get(i+1);
                Point3D p3 = points.get(i+2);
                Point3D p4 = points.get(i+3);
                pp.add(new Point3D(
                  (p1.getX() + p2.getX() + p3.getX() + p4.getX()) / 4f, 
                  (p1.getY() + p2.getY() + p3.getY() + p4.getY()) / 4f, 
                  0));
            }
            pp.add(points.get(points.size()-1));
            points = pp;
            cachedCurve = null;
        }
        return hasMultiplePoints();
    }

    
    /**
     * Builds the smoothed outline from arcs between consecutive points,
     * with the curve center first; cached until the points change.
     */
    public Polyline3D getCurvePoints() {
        // Rebuilt only when cachedCurve is null; fewer than two points returns null and caches
        // nothing.
        if (cachedCurve == null) {
            int pcount = points.size() - 1;
            if (pcount < 1)
                return null;
            // A closed curve adds one more edge, from the last point back to the first.
            if (isClosed())
                pcount++;
            cachedCurve = new Polyline3D();
            for (int k = 0; k < pcount; k++) {
                Point3D p1 = points.get(k);
                // p2 is the edge midpoint, and segm, the half-length of the edge, is the radius of
                // the half circle the edge is drawn as.
                Point3D p2 = p1.midpoint(k+1 < points.size() ? points.get(k+1) : points.get(0));
                float segm = p2.distanceTo(p1);
                double angle1 = Math.atan2(p1.getY() - p2.getY(), p1.getX() - p2.getX());
                cachedCurve.add(p1); // the starting point
                // Steps the angle down by PI/segments from the start point's direction, tracing
                // half the circle towards the next point; a zero-length edge adds only its start
                // point. Example: for (0,0) to (2,0) the centre is (1,0), angle1 is PI, and the
                // first arc point is about (0.06, 0.34).
                for(int idx = 1; idx < segments; idx++){
                  if(segm > 0){
                    double angle2 = angle1 - (Math.PI * idx / segments);
                    cachedCurve.add(
                        new Point3D((float)(p2.getX() + segm * Math.cos(angle2)), 
                            (float)(p2.getY() + segm * Math.sin(angle2)), p2.getZ()));
                  }
                }
                
            }
            // The end point finishes the last arc: the last vertex when open, the first when
            // closed. An open curve of n points gives (n - 1) × 9 + 1 points before the centre is
            // added.
            if(!isClosed())
                cachedCurve.add(points.get(points.size()-1));
            else
                cachedCurve.add(points.get(0));
            // curve center:
            Point3D pmax = new Point3D();
            Point3D pmin = new Point3D();
            points.getBounds(pmin, pmax);
            // The centre of the bounds is inserted at index 0; draw passes this list to drawFan
            // when filling.
            cachedCurve.add(0, pmax.midpoint(pmin));
            cachedCurve.invalidateBuffer();
        }
        return cachedCurve;
    }

}
