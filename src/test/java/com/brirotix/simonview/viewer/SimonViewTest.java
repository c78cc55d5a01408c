/*
 * Drives SimonView on the JVM. Helpers feed it the GL calls a device's render thread would make,
 * plus synthetic touch events. A dynamic proxy records each ViewCallbacks call, so measured values
 * can be read back. Screen y runs downward while drawing y runs upward, which is why the expected
 * points are flipped.
 */
package com.brirotix.simonview.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.markup.MarkupType;
import com.brirotix.markup.Shape;
import com.brirotix.markup.TextShape;
import com.brirotix.renderer.RendererType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimonViewTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    Activity activity;
    SimonView view;
    /** The last arguments of each ViewCallbacks method. */
    final Map<String, Object[]> calls = new HashMap<>();

    /**
     * A minimal DXF written as group-code/value pairs joined by '|'. It has a layer Walls with
     * colour 1 and a layer Doors with a negative colour, a 100 x 50 line that sets the extents,
     * two texts containing door in different case, and a paper-space layout named Layout1.
     */
    static final String DXF = "0|SECTION|2|HEADER|9|$CLAYER|8|0|0|ENDSEC|0|SECTION|2|TABLES|0|TABLE|2|LAYER"
            + "|0|LAYER|2|Walls|62|1|0|LAYER|2|Doors|62|-3|0|ENDTAB|0|ENDSEC|0|SECTION|2|ENTITIES"
            + "|0|LINE|8|Walls|10|0|20|0|11|100|21|50|0|TEXT|8|Doors|10|10|20|40|1|Door A"
            + "|0|TEXT|8|Walls|10|80|20|10|1|door B|0|ENDSEC|0|SECTION|2|OBJECTS|0|LAYOUT"
            + "|100|AcDbPlotSettings|1||100|AcDbLayout|1|Layout1|0|ENDSEC|0|EOF|";

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SimonView(activity);
        // Each call is stored under its method name and overwrites the previous arguments for that
        // name.
        view.setEventsHandler((ViewCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ViewCallbacks.class}, (p, m, a) -> calls.put(m.getName(), a)));
    }

    /** What the GL thread does on a device: the surface, then frames. */
    void surface(int width, int height) {
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, width, height);
        view.onDrawFrame(null);
    }

    void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** Two fingers at (x, y) and (x + spread, y). */
    void twoFingers(float x, float y, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + i * spread;
            coords[i].y = y;
        }
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    void assertPoint(float x, float y, Point3D p) {
        assertEquals(x, p.getX(), 0.01);
        assertEquals(y, p.getY(), 0.01);
    }

    Shape lastEntity() {
        List<Shape> shapes = view.getActiveMarkup().getEntities();
        return shapes.get(shapes.size() - 1);
    }

    File write(String name, String text) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The text tool opens a dialog on touch down. Filling its field and pressing OK adds the
     * shape, and idling the main looper runs whatever the click posted.
     */
    Shape addText(float x, float y, String text) {
        view.setMarkupMode(MarkupType.MARKUP_TEXT);
        touch(MotionEvent.ACTION_DOWN, x, y);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        view.clearTool();
        return lastEntity();
    }

    /** Opens the DXF and runs frames until the loading dialog is gone. */
    File openDrawing() throws Exception {
        File dxf = write("plan.dxf", DXF.replace('|', '\n'));
        assertTrue(view.openUri(Uri.fromFile(dxf)));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        surface(400, 200);
        // Each frame gives the load a chance to finish and dismiss the dialog, for at most 1000
        // tries with a 2 ms sleep each.
        for (int i = 0; i < 1000 && loading.isShowing(); i++) {
            Thread.sleep(2);
            view.onDrawFrame(null);
        }
        assertFalse(loading.isShowing());
        return dxf;
    }

    Shape addBox(float x0, float y0, float x1, float y1) {
        view.setMarkupMode(MarkupType.MARKUP_BOX);
        drag(x0, y0, x1, y1);
        view.clearTool();
        return lastEntity();
    }

    @Test
    public void whiteboardAndImageMapPointsForTheTools() throws Exception {
        // With no file open, the whiteboard maps one unit to one pixel: screen (10, 290) on a
        // 300-high surface is (10, 10).
        assertEquals(RendererType.Renderer_Image, view.getRendererType());
        surface(400, 300);
        assertPoint(10, 10, view.toVertex(10, 290));

        File png = new File(dir.getRoot(), "photo.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        view = new SimonView(activity);
        assertTrue(view.openUri(Uri.fromFile(png)));
        surface(400, 300);
        // Fitted: 2 px a pixel, the image from y 50 to 250 on the screen.
        assertPoint(0, 0, view.toVertex(0, 250));
        assertPoint(200, 100, view.toVertex(400, 50));
        // Screen x 100 to 200 halves to 50 to 100. Screen y 200 and 150 become (250 - 200) / 2 =
        // 25 and (250 - 150) / 2 = 50 in image pixels.
        Shape box = addBox(100, 150, 200, 200);
        assertEquals(new ExtRect(50, 25, 100, 50).toString(), box.getBounds().toString());
    }

    @Test
    public void eachToolAddsItsShape() {
        surface(400, 300);
        MarkupType[] types = {MarkupType.MARKUP_SKETCH, MarkupType.MARKUP_LINE,
                MarkupType.MARKUP_POLYLINE, MarkupType.MARKUP_POLYGON, MarkupType.MARKUP_BOX,
                MarkupType.MARKUP_CIRCLE, MarkupType.MARKUP_ELLIPSE, MarkupType.MARKUP_CLOUD};
        int[] codes = {2, 1, 2, 2, 6, 3, 13, 2};
        for (int i = 0; i < types.length; i++) {
            assertTrue(view.setMarkupMode(types[i]));
            drag(50, 50, 150, 180);
            if (i == 2 || i == 3)
                drag(200, 50, 250, 100); // a polyline's next vertex
            view.clearTool();
            // Each tool adds exactly one shape, so after tool i there are i + 1.
            assertEquals(types[i].toString(), i + 1, view.getActiveMarkup().getEntities().size());
            assertEquals(codes[i], lastEntity().getType());
        }
        assertEquals("Note", ((TextShape) addText(200, 100, "Note")).getText());
        // The overlay is drawn with the frame: a text gets its width when drawn.
        assertEquals(0, lastEntity().getBounds().width(), 0);
        view.onDrawFrame(null);
        assertTrue(lastEntity().getBounds().width() > 0);
    }

    @Test
    public void selectMoveEraseWithUndoAndRedo() {
        surface(400, 300);
        Shape box = addBox(100, 100, 200, 200);
        // A tap on the box's left edge selects it, and a tap on its top edge makes it active. The
        // next drag then moves it by 40, even though that drag starts outside the box.
        tap(100, 150);
        assertTrue(box.isSelected());
        tap(150, 100);
        assertTrue(box.isActive());
        drag(300, 250, 340, 250);
        assertEquals(140, box.getBounds().left, 0.01);
        view.undo();
        assertEquals(100, box.getBounds().left, 0.01);
        view.redo();
        assertEquals(140, box.getBounds().left, 0.01);
        List<Shape> shapes = view.getActiveMarkup().getEntities();
        // The eraser takes the selection at once, or what a dragged rectangle crosses.
        assertFalse(view.setMarkupMode(MarkupType.MARKUP_DELETE));
        assertTrue(shapes.isEmpty());
        view.undo();
        assertEquals(1, shapes.size());
        view.clearSelection();
        assertTrue(view.setMarkupMode(MarkupType.MARKUP_DELETE));
        // The rectangle from x 160 to 300 crosses the restored box, which spans 140 to 240, along
        // its top edge at screen y 100.
        drag(160, 90, 300, 130);
        assertTrue(shapes.isEmpty());
        view.undo();
        assertEquals(1, shapes.size());
        view.redo();
        assertTrue(shapes.isEmpty());
    }

    @Test
    public void measuresSnapToMarkupsAndAreCalibrated() {
        surface(400, 300);
        view.setMarkupMode(MarkupType.MARKUP_LINE);
        drag(100, 200, 300, 200);
        view.clearTool();
        // With calibration 2, lengths are doubled and areas grow by 2 squared.
        view.setMeasureCalibration(2);
        view.setMarkupMode(MarkupType.MARKUP_LENGTH);
        // Taps a few pixels off the line's ends snap onto them, giving 200 units, times 2 = 400.
        // Argument 1 of the length and area calls holds the value.
        tap(103, 198);
        tap(297, 203);
        assertEquals(400f, (float) calls.get("onLengthMeasured")[1], 0.01);
        view.setMarkupMode(MarkupType.MARKUP_AREA);
        tap(100, 200);
        tap(300, 200);
        // The triangle has legs of 200 and 100, so its area is 10000, times 4 = 40000. The sign
        // follows the winding, hence abs.
        tap(300, 100);
        assertEquals(40000f, Math.abs((float) calls.get("onAreaMeasured")[1]), 0.1);
        view.setMarkupMode(MarkupType.MARKUP_ANGLE);
        tap(300, 200);
        tap(100, 200);
        tap(100, 100);
        // The angle comes in argument 0 of onAngleMeasured.
        assertEquals(90f, (float) calls.get("onAngleMeasured")[0], 0.01);
    }

    @Test
    public void aNewPointEndsWhatRedoRestores() {
        surface(400, 300);
        view.setMarkupMode(MarkupType.MARKUP_LENGTH);
        tap(100, 200);
        tap(300, 200);
        // Undo drops the second point. The new tap at (100, 100) is 100 above the first point and
        // starts a fresh history, so redo brings nothing back and the length is 100.
        view.undo();
        tap(100, 100);
        view.redo();
        assertEquals(100f, (float) calls.get("onLengthMeasured")[1], 0.01);
        view.setMarkupMode(MarkupType.MARKUP_ANGLE);
        tap(300, 200);
        tap(100, 200);
        tap(100, 100);
        view.undo();
        // Screen (300, 0) is drawing point (300, 300). From the corner at (100, 100) the arms run
        // to (300, 100) and (300, 300), which are 45 degrees apart.
        tap(300, 0);
        view.redo();
        assertEquals(45f, (float) calls.get("onAngleMeasured")[0], 0.01);
    }

    @Test
    public void contentCutShortLeavesNoCopy() throws Exception {
        // An attachment with a name and no path, whose stream breaks after the first read.
        Uri uri = Uri.parse("content://mail/attachment/1");
        ShadowContentResolver resolver = Shadows.shadowOf(activity.getContentResolver());
        // The cursor answers null for the _data column, so there is no file path, and plan.dxf for
        // any other column. The content must therefore come from the stream.
        resolver.setCursor(uri, new BaseCursor() {
            String column;
            @Override public void setQuery(Uri u, String[] projection, String s, String[] a, String o) {
                column = projection[0];
            }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int i) { return column.equals("_data") ? null : "plan.dxf"; }
            @Override public void close() { }
        });
        // The stream yields the whole DXF text and then throws, so reading it fails partway and no
        // copy may be left in Downloads.
        resolver.registerInputStream(uri, new SequenceInputStream(new ByteArrayInputStream(DXF.getBytes()),
                new InputStream() { public int read() throws IOException { throw new IOException("reset"); } }));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        assertFalse(view.openUri(uri));
        assertFalse(new File(downloads, "plan.dxf").exists());
    }

    @Test
    public void markupsSaveAndLoadBack() {
        surface(400, 300);
        MarkupType[] types = {MarkupType.MARKUP_LINE, MarkupType.MARKUP_POLYGON,
                MarkupType.MARKUP_BOX, MarkupType.MARKUP_CIRCLE, MarkupType.MARKUP_ELLIPSE};
        for (int i = 0; i < types.length; i++) {
            // Each tool gets its own opaque line colour: 0x1f2f3f times 1 to 5 stays below
            // 0x1000000, so the OR keeps the alpha byte at 0xff.
            view.markupStyle.saveLineColor(0xff000000 | (0x1f2f3f * (i + 1)), null);
            view.setMarkupMode(types[i]);
            drag(50, 50 + 40 * i, 150, 80 + 40 * i);
            drag(250, 50 + 40 * i, 300, 70 + 40 * i);
            view.clearTool();
        }
        addText(200, 250, "Two\nlines");
        lastEntity().title = "Title";
        lastEntity().note = "Note";
        // The text gets its width only when drawn, so a frame runs before saving.
        view.onDrawFrame(null);
        assertTrue(view.saveMarkups(true));
        List<Shape> saved = view.getActiveMarkup().getEntities();

        // A new view on the same activity loads the saved markups. They must match the old ones in
        // order, class, colour, title and note, and in text or bounds.
        view = new SimonView(activity);
        List<Shape> loaded = view.markups.get(0).getEntities();
        assertEquals(saved.size(), loaded.size());
        for (int i = 0; i < saved.size(); i++) {
            Shape a = saved.get(i), b = loaded.get(i);
            assertEquals(a.getClass(), b.getClass());
            assertEquals(a.getPalette().getColor(), b.getPalette().getColor());
            assertEquals(a.title + a.note, b.title + b.note);
            if (a instanceof TextShape)
                assertEquals(((TextShape) a).getText(), ((TextShape) b).getText());
            else
                assertEquals(a.getBounds().toString(), b.getBounds().toString());
        }
    }

    @Test
    public void drawingHasLayoutsLayersAndNavigation() throws Exception {
        openDrawing();
        // Model comes first, then the DXF layout. Layer 0 precedes the layers from the table.
        assertArrayEquals(new String[]{"Model", "Layout1"}, view.getLayouts());
        assertArrayEquals(new String[]{"0", "Walls", "Doors"}, view.getLayers());
        // Colour 1 is red in the DXF palette. The negative colour on Doors leaves that layer
        // hidden until it is shown.
        assertEquals(0xffff0000, view.getLayerColor("Walls"));
        assertFalse(view.isLayerVisible("Doors"));
        assertTrue(view.setLayerVisible("Doors", true));
        assertTrue(view.isLayerVisible("Doors"));
        assertTrue(view.setActiveLayout("Layout1"));
        // Layout1 has page handle 2, and previousPage goes back to Model.
        assertEquals(2, view.getPageHandle());
        assertTrue(view.previousPage());
        assertEquals("Model", view.getActiveLayout());

        // The extents, 100 x 50, fill the 400 x 200 view; a drag pans, two fingers zoom.
        assertPoint(0, 50, view.toVertex(0, 0));
        // 400 / 100 = 200 / 50 = 4 pixels a unit, with screen (0, 0) at drawing (0, 50).
        assertPoint(100, 0, view.toVertex(400, 200));
        drag(100, 100, 140, 100);
        // A 40-pixel drag to the right shifts the view by 40 / 4 = 10 units, so the left edge is
        // now x -10.
        assertPoint(-10, 50, view.toVertex(0, 0));
        Point3D under = view.toVertex(100, 100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Spreading the fingers from 50 to 100 pixels doubles the zoom and keeps the drawing point
        // under (100, 100) in place. At 8 pixels a unit, 100 pixels are 12.5 units.
        twoFingers(100, 100, 50);
        twoFingers(100, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertPoint(under.getX(), under.getY(), view.toVertex(100, 100));
        assertEquals(12.5f, view.unscale(100), 0.01);
        view.zoomExtents();
        assertPoint(0, 50, view.toVertex(0, 0));

        Shape box = addBox(40, 40, 80, 60);
        // The box carries the handle of the page it was drawn on, and that page can be made
        // current again.
        assertTrue(view.setPageHandle(box.pageHandle));
        ExtRect r = box.getBounds();
        // panView centres the box's bounds in the 400 x 200 view, at screen (200, 100).
        view.panView(r.left, r.top, r.right, r.bottom);
        assertPoint(r.centerX(), r.centerY(), view.toVertex(200, 100));

        // A preset view such as south-west switches to 3D, and the optimized 2D render mode
        // switches back.
        assertTrue(view.setView(ViewPreset.viewSW));
        assertTrue(view.is3DMode);
        assertTrue(view.setRenderMode(RenderMode.k2DOptimized));
        assertFalse(view.is3DMode);
    }

    @Test
    public void drawingSearchPdfAndThumbnail() throws Exception {
        File dxf = openDrawing();
        // Each result holds a position to continue from, the match's number and the match count.
        // Searching from first[0] reaches match 2, and with the last flag false, searching from
        // second[0] returns the first match again.
        long[] first = view.findText("door", false, false, true, 0, true);
        assertEquals(1, first[1]);
        // The entities' texts only: not the layer named Doors.
        assertEquals(2, first[2]);
        long[] second = view.findText("door", false, false, true, first[0], true);
        assertEquals(2, second[1]);
        assertArrayEquals(first, view.findText("door", false, false, true, second[0], false));
        // No match gives three zeros.
        assertArrayEquals(new long[3], view.findText("window", false, false, true, 0, true));

        addBox(40, 40, 80, 60);
        // Index 7, the foreground: white on the dark screen, black on paper.
        addBox(100, 40, 140, 60).getPalette().setColor(Color.WHITE);
        File pdf = new File(dir.getRoot(), "plan.pdf");
        // 210 x 297 mm becomes 595.28 x 841.89 points at 72 points an inch.
        for (int i = 0; i < 2; i++)
            assertTrue(view.exportToPdf(pdf, "Model", true, 210, 297, null));
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-1.4\n") && text.endsWith("%%EOF\n"));
        assertTrue(text.contains("/MediaBox [0 0 595.28 841.89]"));
        // startxref gives the byte offset of the cross-reference table, which must start with xref
        // there. ISO-8859-1 maps each byte to one char, so that offset is also a string index.
        int xref = Integer.parseInt(text.replaceAll("(?s).*startxref\n(\\d+).*", "$1"));
        assertTrue(text.startsWith("xref", xref));
        // Each box, once: the markups are dropped after each export.
        assertEquals(1, text.split("1.000 0.000 0.000 RG", -1).length - 1);
        assertEquals(1, text.split("0.000 0.000 0.000 RG", -1).length - 1);
        assertTrue(text.contains("h S"));

        byte[] png = SimonViewJni.getThumbnail(dxf.getPath());
        // The thumbnail is a PNG 48 pixels wide, and a file that does not exist gives null.
        assertEquals(48, ImageIO.read(new ByteArrayInputStream(png)).getWidth());
        assertNull(SimonViewJni.getThumbnail(new File(dir.getRoot(), "none.dwg").getPath()));
    }
}
