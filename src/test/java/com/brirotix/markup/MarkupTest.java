/*
 * Exercises markup geometry and storage on the JVM. It covers Java serialization of points and
 * rectangles, length formatting, the point count of smoothed curves, hit-testing and perimeter
 * sums for selected shapes, and moving an angle's handle. It also covers drawing a measure's
 * caption and reading a block back from its binary form. MarkupFile instances are built in a
 * temporary folder.
 */
package com.brirotix.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.extlib.Polyline3D;
import com.brirotix.extlib.UnitFormat;
import com.brirotix.simonview.viewer.SimonView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarkupTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    static Point3D pt(float x, float y) {
        return new Point3D(x, y, 0);
    }

    @Test
    public void pointsRectsAndPolylinesCopyWhole() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before reading flushes its buffered bytes. Both objects must come
        // back equal, so their fields have to survive serialization.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ExtPoint(1, 2));
            out.writeObject(new ExtRect(1, 2, 3, 4));
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(new ExtPoint(1, 2), in.readObject());
        assertEquals(new ExtRect(1, 2, 3, 4), in.readObject());
        assertTrue(new ArrayList<>(new Polyline3D()).isEmpty());
    }

    @Test
    public void lengthsFormatWithTheirOwnMarks() throws Exception {
        // formatValue is private and static, so it is reached through reflection and invoked with
        // a null target.
        Method format = UnitFormat.class.getDeclaredMethod("formatValue", double.class, int.class, int.class,
                double.class, int.class, char.class, int.class, boolean.class, boolean.class, double.class);
        format.setAccessible(true);
        // Whole feet, zero feet shown and zero inches hidden.
        assertEquals("3'", format.invoke(null, 36d, 4, 4, 0d, 2, '.', 2, false, false, 1d));
        Locale locale = Locale.getDefault();
        // Under a German default locale the decimal mark stays a dot, and a whole value gets no
        // decimals. The old default is restored in finally because the default locale is JVM-wide.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("12", UnitFormat.formatLength(12, 2, 3));
            assertEquals("12.5", UnitFormat.formatLength(12.5, 2, 3));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void smoothOutlineFollowsItsPoints() {
        Curve curve = new Curve();
        curve.setSmooth(true);
        for (Point3D p : new Point3D[]{pt(0, 0), pt(10, 0), pt(20, 10), pt(30, 0), pt(40, 0)})
            curve.addPoint(p);
        // Four segments of 9 points, the end and the center.
        assertEquals(38, curve.getCurvePoints().size());
        // Four points leave three segments, 27 + 2 = 29. smooth() reports a change and leaves 20,
        // two segments' worth. Closing then adds the segment back to the start, giving 29 again.
        curve.removeLastPoint();
        assertEquals(29, curve.getCurvePoints().size());
        assertTrue(curve.smooth());
        assertEquals(20, curve.getCurvePoints().size());
        // Closed, as a cloud is on release: a segment back to the start ends at point 0.
        curve.setClosed(true);
        assertEquals(29, curve.getCurvePoints().size());
    }

    @Test
    public void shapesAreHitAndMeasuredAlongTheirOutlines() {
        MarkupFile file = new MarkupFile(dir.getRoot(), "a", "plan", true, null);
        RectMarkup box = new RectMarkup();
        box.setAnchor(pt(0, 0));
        box.setCorner(pt(100, 50));
        Curve polygon = new Curve(), open = new Curve(new MarkupStyle(1, 2, 0, 2, 1, 255));
        polygon.setClosed(true);
        for (int i = 0; i < 3; i++) {
            // i / 2 gives 0, 0, 1 and min(i, 1) gives 0, 1, 1. The polygon therefore gets (0,0),
            // (30,0), (30,40), and the open curve gets (200,0), (300,0), (300,100).
            polygon.addPoint(pt(30 * Math.min(i, 1), 40 * (i / 2)));
            open.addPoint(pt(200 + 100 * Math.min(i, 1), 100 * (i / 2)));
        }
        EllipseShape ellipse = new EllipseShape(new MarkupStyle());
        ellipse.setOrigin(pt(0, 0));
        ellipse.resizeTo(pt(80, 80));
        for (Shape e : new Shape[]{box, polygon, open, ellipse}) {
            file.addEntity(e);
            file.setEntitySelected(e, true);
        }
        // The fill option draws only closed curves filled, so an open one is hit on its line only.
        assertNull(file.entityNear(new ExtPoint(280, 20), 5));
        // Perimeters: the box, the 30-40-50 triangle, the open curve's two lines, a circle of radius 40.
        assertEquals(300 + 120 + 200 + 2 * Math.PI * 40, file.sumSelectedLength(), 1);
    }

    @Test
    public void anglesAndMeasuresEditAndDraw() {
        MarkupFile file = new MarkupFile(dir.getRoot(), "a", "plan", true, null);
        AngleMarkup angle = new AngleMarkup();
        // Handle 1 is placed at (10, 10), where the select below with radius 1 picks it.
        angle.handles.set(1, pt(10, 10));
        file.addEntity(angle);
        angle.activate();
        assertTrue(file.selectAt(pt(10, 10), 1));
        // Moving the selection moves only that handle, to (20, 5). Points are compared through
        // their strings.
        file.moveSelected(pt(20, 5));
        assertEquals(pt(20, 5).toString(), angle.getPoints()[1].toString());

        SimonView view = new SimonView(Robolectric.buildActivity(Activity.class).setup().get());
        // The measure draws into a view whose surface has been created and sized, as on a device.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 400, 300);
        MeasureEntity measure = new MeasureEntity();
        measure.setCaptionVisible(true);
        measure.addPoint(pt(0, 0));
        measure.addPoint(pt(30, 40));
        measure.draw(view);
        assertEquals("0.0", measure.caption.getText());
    }

    @Test
    public void blockStopsAtAChildOfAnUnknownType() throws Exception {
        MarkupBlock block = new MarkupBlock();
        block.parent = new MarkupLayer(1);
        // An anonymous LineEntity that reports type 7, a type the reader does not know.
        Shape unknown = new LineEntity() {
            @Override
            public int getType() {
                return 7;
            }
        };
        for (Shape child : new Shape[]{new LineEntity(), unknown, new LineEntity()}) {
            child.parent = block.parent;
            block.children.add(child);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        block.writeTo(new BinaryWriter(bytes));
        BinaryReader in = new BinaryReader(new ByteArrayInputStream(bytes.toByteArray()));
        // The type and the layer, which the file reads.
        in.readInt();
        in.readInt();
        MarkupBlock loaded = new MarkupBlock();
        loaded.readFrom(in);
        // Reading keeps the first line and stops at the unknown child, so the third line is not
        // loaded either.
        assertEquals(1, loaded.children.size());
    }
}
