/*
 * Holds multi-line text with its top-left corner at origin, sized by fontSize, and renders it
 * through a shared bitmap. Block height follows from fontSize and the line count, while width
 * comes only from the last draw, which stores it in textWidth. getTextRect combines the two and
 * backs the hit tests, the bounds and the corner handles from getPoints. Dragging a corner in
 * setVertex changes fontSize and may move origin, and scaleAt scales both. readFrom and writeTo
 * stream the same fields in the same order after the base Shape data.
 */
package com.brirotix.markup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.extlib.StyledPaint;
import com.brirotix.renderer.RenderView;

import java.io.IOException;

/**
 * A text block with multiple resize modes
 * 
 */
public class TextShape extends Shape {

    String[] lines = null;
    Point3D origin = new Point3D();

    /**
     * Line height in drawing units; each line takes fontSize and the block adds half a line more.
     */
    public float fontSize = 30;
    /**
     * Rendered width in drawing units, set only by draw, so it is 0 until the text has been drawn
     * once.
     */
    float textWidth = 0;

    float scale2 = 1;
    float spacing = 0;
    int wrapWidth = 400;
    boolean styleBold = false;
    boolean styleItalic = false;
    boolean styleOutline = false;
    String fontName = "Arial";
    /**
     * Built from the line colour by the style constructor and again by readFrom.
     */
    StyledPaint paint = null;

    /**
     * One 1024 × 1024 pixel bitmap shared by all text shapes; each draw erases and reuses it, and
     * the Canvas clips anything outside it.
     */
    static Bitmap scratchBitmap = null;
    
    public TextShape() {}

    public TextShape(MarkupStyle style) {
        super(style);
        paint = new StyledPaint(style.lineColor.getColor(), Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    void setVertex(int index, Point3D p) {
        // The dragged corner's vertical distance from the opposite edge becomes the new block
        // height, and fontSize = height / (lines + 0.5). Example: with 2 lines and the bottom
        // dragged 50 units below origin, 50 / 2.5 = 20. A zero height keeps the old size. Left
        // corners move origin.x, while width follows from the next draw.
        if (index == 3) { // bottom-left corner
            float hh = Math.abs(origin.getY() - p.getY());
            float newSizeH = hh / (lines.length + 0.5f);
            newSizeH = newSizeH > 0 ? newSizeH : fontSize;
            fontSize = newSizeH;
            origin.setX(p.getX());
        } else if(index == 2) { // bottom-right corner
            float hh = Math.abs(origin.getY() - p.getY());
            float newSizeH = hh / (lines.length + 0.5f);
            newSizeH = newSizeH > 0 ? newSizeH : fontSize;
            fontSize = newSizeH;
        } else if (index == 1) { // top-right corner
            // Top corners measure from the current bottom edge, origin.y plus the block height,
            // then move origin.y to the dragged point.
            float hh = Math.abs(getBlockHeight() + origin.getY() - p.getY());
            float newSizeH = hh / (lines.length + 0.5f);
            newSizeH = newSizeH > 0 ? newSizeH : fontSize;
            fontSize = newSizeH;
            origin.setY(p.getY());
        } else if (index == 0){ // top-left corner
            float hh = Math.abs(getBlockHeight() + origin.getY() - p.getY());
            float newSizeH = hh / (lines.length + 0.5f);
            newSizeH = newSizeH > 0 ? newSizeH : fontSize;
            fontSize = newSizeH;
            origin.setX(p.getX());
            origin.setY(p.getY());
        }
    }

    
    @Override
    public void draw(RenderView dc) {
        if (hasText()) {
            if(scratchBitmap == null)
                scratchBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);

            ExtPoint pos = new ExtPoint(dc.toScreen(origin));
            // Skips text whose top-left lies past the right or bottom of the view, whose first
            // line lies wholly above it, or whose font is taller than the view.
            if (pos.x >= dc.getViewWidth())
                return;
            float fontsize = dc.scale(fontSize);
            if (fontsize > dc.getViewHeight() || pos.y + fontsize < 0 || pos.y >= dc.getViewHeight())
                return;
                paint.setTextSize(fontsize);
                paint.setColor(getStrokeColor(dc.isBlackBackground()));
                // Erasing to the fill colour gives the text a filled background; unfilled text
                // gets a transparent one.
                scratchBitmap.eraseColor(fillMode.isFilled() ? getFillColor() : Color.TRANSPARENT);
                Canvas canvas = new Canvas(scratchBitmap);
                int lineWidth = 0;
                for(int i = 0; i < lines.length; i++){
                    // Baselines sit fontsize pixels apart, the first at fontsize, so each line is
                    // drawn under the one before.
                    canvas.drawText(lines[i], 0, (i+1) * fontsize, paint);
                    // Keeps the widest measured line, rounded to whole pixels.
                    lineWidth = (int)(0.5 + Math.max(paint.measureText(lines[i]), lineWidth));
                }
                int lineHeight = (int)((lines.length + 0.5f) * fontsize);
                // Converts the pixel width back to drawing units for getTextRect and the hit
                // tests.
                textWidth = dc.unscale(lineWidth);
                dc.drawBitmap(scratchBitmap, origin, textWidth, getBlockHeight(), lineWidth, lineHeight);
            }
    }

    
    @Override
    public void dispatch(ShapeSink sink) {
        sink.setColor(getStrokeColor(false));
        String s = getText();
        float x = origin.getX();
        float y = origin.getY();
        float z = origin.getZ();
        // Lines are sent joined by \r\n, placed half a font size below origin, with 0.7 times
        // fontSize as the size argument.
        sink.addText(s, x, y + 0.5f * fontSize, z, 0.7f * fontSize);
    }
    

    @Override
    void readFrom(BinaryReader r) throws IOException {
        super.readFrom(r);
        origin = r.readPoint3D();
        fontSize = (float)r.readDouble();
        scale2 = (float)r.readDouble();
        spacing = (float)r.readDouble();
        wrapWidth = r.readInt();
        styleBold = r.readBoolean();
        styleItalic = r.readBoolean();
        styleOutline = r.readBoolean();
        // setText splits the stored string back into lines.
        setText(r.readString());
        fontName = r.readString();
        // writeTo writes an int 0 at this position.
        skipPadding(r);
        // The paint is rebuilt from the loaded line colour, since a shape made by the no-arg
        // constructor has none.
        paint = new StyledPaint(lineColor.getColor(), Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }
    

    @Override
    void writeTo(BinaryWriter w) throws IOException {
        super.writeTo(w);
        w.writePoint3D(origin);
        w.writeDouble(fontSize);
        w.writeDouble(scale2);
        w.writeDouble(spacing);
        w.writeInt(wrapWidth);
        w.writeBoolean(styleBold);
        w.writeBoolean(styleItalic);
        w.writeBoolean(styleOutline);
        w.writeString(this.getText());
        w.writeString(fontName);
        w.writeInt(0);
    }
    
    
    @Override
    public void moveTo(Point3D p) {
        origin.coords[0] += p.getX();
        origin.coords[1] += p.getY();
        origin.coords[2] += p.getZ();
    }

    
    @Override
    public void scaleAt(Point3D c, float f){
        origin.coords[0] = c.getX() + (f * (origin.coords[0] - c.getX()));
        origin.coords[1] = c.getY() + (f * (origin.coords[1] - c.getY()));
        origin.coords[2] = c.getZ() + (f * (origin.coords[2] - c.getZ()));
        // textWidth is not scaled here; the next draw refreshes it.
        fontSize *= f;
    }
    

    public void setText(String text){
        // Splits on \n and strips trailing \r, so "a\r\nb" becomes "a" and "b". String.split drops
        // trailing empty lines, and an empty string gives one empty line, so hasText is then true.
        lines = text.split("\n");
        if(lines != null){
            for(int i = 0; i < lines.length; i++)
                while(lines[i].endsWith("\r"))
                   lines[i] = lines[i].substring(0, lines[i].length()-1);
        }
    }

    @Override
    boolean hitsPoint(ExtPoint p, float limit) {
        return getTextRect().containsPoint(p);
    }

    
    @Override
    boolean intersects(ExtRect r){
        return ExtRect.intersects(getTextRect(), r);
    }
    

    public void setOrigin(Point3D p) {
      origin = p;
    }

    
    public boolean hasText() {
        return lines != null && lines.length > 0;
    }

    
    @Override
    Point3D[] getPoints() {
        ExtRect r = getTextRect();
        return new Point3D[] { 
                new Point3D(r.left, r.top, origin.getZ() ), 
                new Point3D(r.right, r.top, origin.getZ() ),
                new Point3D(r.right, r.bottom, origin.getZ() ),
                new Point3D(r.left, r.bottom, origin.getZ() ) 

        };
    }

    @Override
    float getLength() {
        return textWidth;
    }

    @Override
    float getArea() {
        return getBlockHeight() * textWidth;
    }

    @Override
    public ExtRect getBounds() {
        return getTextRect();
    }
    

    public String getText(){
        if(hasText()){
            String s = lines[0];
            for(int i = 1; i < lines.length; i++)
                s += "\r\n"+lines[i];
            return s;
        } else
            return "";
    }
    
    
    /**
     * Get the height of text block according to font size and text division into rows
     * @return Height of text block in drawing units
     */
    public float getBlockHeight(){
        // Example: fontSize 30 with 2 lines gives 30 × 2.5 = 75.
        return fontSize * (lines.length + 0.5f);
    }
    

    /**
     * Get the bounding rectangle in drawing units
     */
    public ExtRect getTextRect(){
        // The width is textWidth from the last draw, so before any draw the rectangle has zero
        // width.
        return new ExtRect (origin.getX(),
                            origin.getY(), 
                            origin.getX() + textWidth,
                            origin.getY() + getBlockHeight());
    }
    
}
