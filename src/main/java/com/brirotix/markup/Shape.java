/*
 * Base class for markup shapes: it holds each shape's identity (id, page handle, flags, title,
 * note) and its selection state, while subclasses supply the geometry (points, bounds, hit tests,
 * area, length) and the drawing. writeTo puts the type code and the parent's layer id ahead of the
 * fields that readFrom reads, so a reader has to consume those two values first, for example by
 * passing the type to create and then calling readFrom on the result. render clears the cached
 * label bounds on every call and, for a selected shape, draws the dashed bounds, the handles when
 * active, and the label. Only drawLabel sets the bounds again, and containsPoint tests against
 * them. Colors and widths marked by-layer resolve through parent.
 */
package com.brirotix.markup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.extlib.Polyline3D;
import com.brirotix.renderer.RenderView;

import java.io.IOException;
import java.nio.FloatBuffer;

public abstract class Shape extends MarkupStyle {
	/**
	 * Static, so it is shared by every shape; drawLabel scales its 20 px base text size by it.
	 */
	public static float fontScale = 1;
	public MarkupLayer parent;
	public int id = 0;
	public long pageHandle = 0;
	short shapeFlags = 0;
	
    public String title = new String();
    public String note = new String();
    
    /**
     * One shared four-point polygon that drawHandle overwrites for each handle, so every handle is
     * fully drawn before the next call changes it.
     */
    static final Polyline3D corners = new Polyline3D(4);
    
    public abstract int getType();
    
    public Shape() {}
    public Shape(MarkupStyle ms) {
    	super(ms);
    }

    public abstract void moveTo(Point3D pt);
    
    public abstract void scaleAt(Point3D anchor, float factor);
    
    public abstract void draw(RenderView scn);

    public static void drawDashedRect(RenderView scn, ExtRect r) {
    	// Sorting the edges lets the rectangle be passed with either orientation.
    	float l = Math.min(r.left, r.right), r1 = Math.max(r.left, r.right);
    	float b = Math.min(r.bottom, r.top), t = Math.max(r.bottom, r.top);
        float pitch = scn.unscale(6);
        Polyline3D dash = new Polyline3D();
        // Walks the perimeter bottom, right, top, left in steps of 6 device pixels converted to
        // world units, adding a corner point whenever a side ends with an odd count so that
        // GL_LINES always gets whole pairs; a 15-unit side gives 0, 6, 12, then the pad 15, which
        // makes the dashes (0,6) and (12,15).
        for (float x = l; x < r1; x += pitch)
        	dash.addPoint(x, b, 0);
        if (dash.size() % 2 == 1)
        	dash.addPoint(r1, b, 0);
        for (float y = b; y < t; y += pitch)
        	dash.addPoint(r1, y, 0);
        if (dash.size() % 2 == 1) 
        	dash.addPoint(r1, t, 0);
        for (float x = r1; x > l; x -= pitch)
        	dash.addPoint(x, t, 0);
        if (dash.size() % 2 == 1) 
        	dash.addPoint(l, t, 0);
        for (float y = t; y > b; y -= pitch)
        	dash.addPoint(l, y, 0);
        if (dash.size() % 2 == 1) 
        	dash.addPoint(l, b, 0);
        
        FloatBuffer buf = dash.getVertexBuffer();
        if (buf != null) {
        	scn.setLineWidth(1);
        	int clr = scn.isBlackBackground()? Color.WHITE : Color.BLACK;
        	// Three floats make one vertex, so capacity/3 is the vertex count.
        	scn.drawArrays(GLES20.GL_LINES, buf, 0, buf.capacity()/3, clr);
        	clr = scn.isBlackBackground()? Color.BLACK : Color.WHITE;
        	// Starting at vertex 1 pairs (1,2), (3,4) and so on, which fills the gaps between the
        	// first pass's dashes with the opposite color and gives a two-tone dashed line.
        	scn.drawArrays(GLES20.GL_LINES, buf, 1, buf.capacity()/3 - 2, clr);
        }
    }
    
    public static boolean drawFan(RenderView scn, Polyline3D pg, int color) {
    	return scn.drawArrays(GLES20.GL_TRIANGLE_FAN,
        		pg.getVertexBuffer(), 0, pg.size(), color);
    }
    
    public static boolean drawPolyline(RenderView scn, Polyline3D pg, int first, 
    		int color, float width, boolean closed) {
    	scn.setLineWidth(width);
    	// The first vertices are skipped; closed uses LINE_LOOP, which joins the last vertex back
    	// to the first.
    	return scn.drawArrays(closed ? GLES20.GL_LINE_LOOP : GLES20.GL_LINE_STRIP,
        		pg.getVertexBuffer(), first, pg.size() - first, color);
    }
    
    abstract void setVertex(int index, Point3D pt);
    
    static void skipPadding(BinaryReader rd) throws IOException {
    	// A zero or negative count skips nothing; larger counts are read in chunks of at most 4096
    	// bytes, so 10000 bytes become two 4096-byte reads and one of 1808.
    	int bytes = rd.readInt();
    	if (bytes > 0) {
    		byte[] chunk = new byte[Math.min(bytes, 4096)];
    		while (bytes >= chunk.length) {
    			rd.readBytes(chunk);
    			bytes -= chunk.length;
    		}
    		if (bytes > 0)
    			rd.readBytes(new byte[bytes]);
    	}
    }
    
    @Override
    void readFrom(BinaryReader rd)  throws IOException {
    	// The field order here must mirror writeTo from id onward; the padding block that writeTo
    	// emits is always empty.
    	id = rd.readInt();
        pageHandle = rd.readLong();
        shapeFlags = rd.readShort();
        title = rd.readString();
        note  = rd.readString();
        skipPadding(rd);
    	super.readFrom(rd);
    }

    @Override
    void writeTo(BinaryWriter wr)  throws IOException {
    	wr.writeInt(getType());
    	wr.writeInt(parent.layerId);
    	wr.writeInt(id);
    	wr.writeLong(pageHandle);
    	wr.writeShort(shapeFlags);
    	wr.writeString(title);
    	wr.writeString(note);
    	wr.writeInt(0); // struct padding
    	super.writeTo(wr);
    }
    
    boolean selected = false, active = false;
    int hitIndex = -1;
    
    public void setSelected(boolean flag) {
    	// Selecting also clears active, so activate is needed before handles are drawn;
    	// deselecting drops the cached label bounds.
    	selected = flag;
    	active = false;
    	if (!selected)
    		bounds = null;
    }

    boolean containsPoint(float x, float y) {
    	// The bounds are in screen pixels with y growing down and the test uses strict
    	// inequalities, so edge points miss; it stays false until drawLabel has run while the
    	// shape is selected.
    	return isSelected() && bounds != null && x > bounds.left && x < bounds.right 
    		&& y > bounds.top && y < bounds.bottom;
    }
    
    ExtRect bounds = null;

    abstract boolean hitsPoint(ExtPoint devPt, float radius);
    
    abstract boolean intersects(ExtRect rect);
    
    abstract float getArea();
    
    abstract float getLength();

    /// throws RuntimeException if parent is null
    int getStrokeColor(boolean screen) {
    	int clr = lineColor.isByLayer() 
    		? parent.lineColor.getColor()
    		: lineColor.getColor();
    	// For non-screen output, pure white and pure black trade places with alpha kept, so
    	// 0x80FFFFFF becomes 0x80000000; any other color is unchanged.
    	if (!screen) {
    		// swap white <-> black
	    	if (Color.red(clr) == 255 && Color.green(clr) == 255 && Color.blue(clr) == 255)
	    		clr = Color.argb(Color.alpha(clr), 0, 0, 0);
	    	else
	    	if (Color.red(clr) == 0 && Color.green(clr) == 0 && Color.blue(clr) == 0)
	    		clr = Color.argb(Color.alpha(clr), 255, 255, 255);
    	}
    	return clr; 
    }
    
    /// throws RuntimeException if parent is null
    int getFillColor() {
    	return fillColor.isByLayer()
    		? parent.fillColor.getColor()
    		: fillColor.getColor();
    }

    float getOutlineWidth() {
    	// Throws if lineWidth is by layer and parent is null.
    	return (float) (lineWidth.isByLayer() ? parent.lineWidth.resolveWeight() : lineWidth.resolveWeight());
    }
    
    abstract Point3D[] getPoints();
    
    /**
     * Stores in hitIndex the index of the first point closer to ref than radius,
     * or -1 if there is none.
     * @param ref the reference to compare
     * @return true if such a point was found
     */
    boolean findNearestPoint(Point3D ref, float radius) {
    	// The match is the first point in order within the radius, not the closest; with no
    	// points, hitIndex is reset to -1.
    	Point3D[] vv = getPoints();
    	if (vv != null) {
    		for (int i = 0; i < vv.length; i++) {
    			if (vv[i].distanceTo(ref) < radius) {
    				hitIndex = i;
    				return true;
    			}
    		}
    	}
    	hitIndex = -1;
    	return false;
    }
    
    void drawHandle(RenderView scn, Point3D vertex, float radius) {
    	// Builds a square 2*radius wide centered on the vertex; the points change in place, so the
    	// buffer is invalidated before the fill and the blue outline are drawn.
    	corners.get(0).set(vertex.getX() - radius, vertex.getY() - radius, vertex.getZ());
    	corners.get(1).set(vertex.getX() + radius, vertex.getY() - radius, vertex.getZ());
    	corners.get(2).set(vertex.getX() + radius, vertex.getY() + radius, vertex.getZ());
    	corners.get(3).set(vertex.getX() - radius, vertex.getY() + radius, vertex.getZ());
    	corners.invalidateBuffer();
        drawFan(scn, corners, Color.rgb(0xff, 207, 0)); // color.RGB = 0xffcf00
        drawPolyline(scn, corners, 0, Color.BLUE, 1, true);
    }
    
    void drawHandles(RenderView scn) {
    	// The 5 px handle half-size is converted to world units, so handles keep the same screen
    	// size at any zoom.
    	float radius = scn.unscale(5);
    	Point3D[] vv = getPoints();
    	if (vv != null) {
	    	for (Point3D vertex : vv) 
	    		drawHandle(scn, vertex, radius);
    	}
    }

    /// moves pt onto the first point of this shape closer than radius
    boolean snapToPoint(Point3D pt, float radius) {
    	Point3D[] vv = getPoints();
    	if (vv != null) {
    		for (Point3D vertex : vv) {
    			if (vertex.distanceTo(pt) < radius) {
    				// Copies the coordinates of the first vertex within the radius into pt.
    				pt.copyFrom(vertex);
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    void drawBounds(RenderView scn) {
    	ExtRect r = getBounds();
    	if (r != null)
    		drawDashedRect(scn, r);
    }
    
	public abstract ExtRect getBounds();
	
	public boolean isSelected() {
		return selected;
	}

	public boolean isActive() {
		return active;
	}

	public void activate() {
		selected = true;
		active = true;
	}
	
	public void render(RenderView scene) {
		// Cleared on every render so that unselected or unlabelled shapes end up with no hit area.
		bounds = null;
		if (isSelected()) {
    		drawBounds(scene);
    		if (isActive())
    			drawHandles(scene);
    		drawLabel(scene);
    	}
	}

	/// convenience method
	public boolean isInheritedVisible() {
		return parent != null ? parent.visible : true;
	}
	
	/// convenience method
    public PaletteColor getPalette() {
    	// Throws if lineColor is by layer and parent is null.
    	return lineColor.isByLayer() ? parent.lineColor : lineColor;
    }
    
	/**
	 * draw label at top of this shape
	 * @param scn the scene to paint on
	 */
    public void drawLabel(RenderView scn) {
		String label = null;
		// Title and note are joined by a newline; if both are empty there is no label and bounds
		// stays null.
		if (title.length() > 0) {
			label = note.length() > 0 
			? title + '\n' + note
			: title;
		} else if (note.length() > 0) {
			label = note;
		} else {
			return;
		}
		
		Point3D[] vv = getPoints();
		
		// nothing to anchor the label to
		if (vv == null)
			return;
		
		Point3D topLeft = vv[0];
		
		// Picks the vertex with the greatest y, with ties going to the smaller x, as the label
		// anchor.
		for (int i = 1; i < vv.length; i++) {
			if (vv[i].getY() > topLeft.getY())
				topLeft = vv[i];
			else
			if (vv[i].getY() == topLeft.getY() && vv[i].getX() < topLeft.getX())
				topLeft = vv[i];
		}
		
		// At fontScale 1.5 the text is 30 px, the pointer half-width 15 px and the padding 15 px.
		int size = (int)(20 * fontScale);
		// At fontScale 1 the size is 20 px, so the pointer half-width is the world length of 10
		// px.
		float radius = scn.unscale(size/2);
		float pad = scn.unscale(5);
		topLeft = new Point3D(topLeft.getX(), topLeft.getY() + pad, topLeft.getZ());
		
		// A triangle whose apex sits 5 px above the anchor and whose base is radius higher,
		// pointing the label at the shape.
		Polyline3D top = new Polyline3D();
		top.addPoint(topLeft.getX() + radius, topLeft.getY() + radius, topLeft.getZ());
		top.addPoint(topLeft.getX(), topLeft.getY(), topLeft.getZ());
		top.addPoint(topLeft.getX() - radius, topLeft.getY() + radius, topLeft.getZ());
		drawFan(scn, top, scn.isBlackBackground() ? Color.WHITE : Color.BLACK);
    	
    	int padding = size / 2;
    	
        // The 1024 by 1024 bitmap is created once and shared with TextShape; text beyond it is
        // cut off.
        if (TextShape.scratchBitmap == null)
        	TextShape.scratchBitmap = Bitmap.createBitmap(1024,
        			1024, Bitmap.Config.ARGB_8888);
        
        Paint paint = new Paint();
    	paint.setTextSize(size);
    	paint.setColor(scn.isBlackBackground() ? Color.BLACK : Color.WHITE);
    	// The bitmap is cleared to the contrast color and the text is painted in the opposite one.
    	TextShape.scratchBitmap.eraseColor(scn.isBlackBackground() ? Color.WHITE : Color.BLACK);
    	Canvas canvas = new Canvas(TextShape.scratchBitmap);
    	float x = padding;
    	float y = 0;
        TextUtils.SimpleStringSplitter s = new TextUtils.SimpleStringSplitter('\n');
        s.setString(label);
        
        int w = 0, h = 0;
        // Each line moves the baseline down by size; w is the widest line plus size for side
        // padding, and h ends at the last baseline, so two lines at size 20 give h = 40, which
        // becomes 50 with the padding.
        for (String line : s) {
        	y += size;
        	canvas.drawText(line, x, y, paint);
        	w = (int)(Math.max(paint.measureText(line) + size, w) + 0.5);
        	h = (int) y;
        }

        // Clamped to the 1024 px scratch bitmap.
        if (w > 1024) w = 1024;
        h += padding;
        if (h > 1024) h = 1024;

        // draw the text label
        float labelWidth = scn.unscale(w);
        float labelHeight = scn.unscale(h);
        // Centers the label over the anchor, with its lower edge on the pointer's base.
        float left = topLeft.getX() - labelWidth/2;
        float labelTop  = topLeft.getY() + radius;
        
        topLeft = new Point3D(left, labelTop, topLeft.getZ()); 
        
    	scn.drawBitmap(TextShape.scratchBitmap, topLeft, labelWidth, labelHeight,
        		w, h);
    	// outline the label
		top.add(topLeft);
		top.addPoint(topLeft.getX(), topLeft.getY() + labelHeight, topLeft.getZ());
        top.addPoint(topLeft.getX() + labelWidth, topLeft.getY() + labelHeight, topLeft.getZ());
        top.addPoint(topLeft.getX() + labelWidth, topLeft.getY(), topLeft.getZ());

        drawPolyline(scn, top, 0, scn.isBlackBackground() ? Color.BLACK : Color.WHITE, 1, true);
        
        // convert to device screen coords and persist the new bounds
        ExtPoint corner = new ExtPoint(scn.toScreen(topLeft));	        
        // corner is the label's lower-left point on screen, so subtracting h gives the top edge in
        // downward-growing screen y; w and h are already in pixels.
        bounds = new ExtRect(corner.x, corner.y - h, corner.x + w, corner.y);
	}
	
	static Shape create(int fullType) {
		// Maps a stored type code to a new empty subclass; any code not listed returns null, so
		// callers have to check the result before calling readFrom.
		switch(fullType) {		
		case 1:
			return new LineEntity();
		case 2:
			return new Curve();
		case 3:
			return new CircleMarkup();
		case 6:
			return new RectMarkup();
		case 13:
			return new EllipseShape();
		case 12:
			return new TextMarkup();
		case 5:
			return new AngleMarkup();
		case 4:
			return new TextShape();
		case 10:
			return new MarkupBlock();
		default:
			return null;
		}
	}

	public abstract void dispatch(ShapeSink sink);
}
