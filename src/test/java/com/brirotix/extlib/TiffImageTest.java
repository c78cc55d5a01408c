/*
 * Writes a two-page TIFF with the JDK's image writer, then checks that TiffImage opens it, counts
 * its pages and decodes each page at its own size and colours. It also checks that a page is
 * scaled down to maxDimension and that the image renderer shows the file fitted to a surface. A
 * text file named .tif must fail at each of these steps. Each page is split into a top colour and
 * a bottom colour, so checking two corner pixels covers both colour and orientation.
 */
package com.brirotix.extlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.brirotix.renderer.ImageRenderer;
import com.brirotix.simonview.viewer.SimonView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TiffImageTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Rows above height / 2 take the top colour and the rest the bottom one: with height 6, rows 0
     * to 2 are top and rows 3 to 5 are bottom.
     */
    static BufferedImage page(int width, int height, int top, int bottom) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, y < height / 2 ? top : bottom);
        return image;
    }

    /**
     * Sizes are compared as one string and colours in hex, so a failure prints readable values.
     * The top-right pixel must hold the top colour and the bottom-left pixel the bottom colour,
     * which catches a flipped or mirrored decode.
     */
    static void assertBitmap(int width, int height, int top, int bottom, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
        assertEquals(Integer.toHexString(top), Integer.toHexString(bitmap.getPixel(width - 1, 0)));
        assertEquals(Integer.toHexString(bottom), Integer.toHexString(bitmap.getPixel(0, height - 1)));
    }

    @Test
    public void pagesDecodeWithTheirSizesAndColours() throws Exception {
        File file = new File(dir.getRoot(), "scan.tif");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            writer.writeToSequence(new IIOImage(page(8, 6, 0xff0000, 0x0000ff), null, null), null);
            writer.writeToSequence(new IIOImage(page(5, 4, 0x00ff00, 0xffff00), null, null), null);
            writer.endWriteSequence();
        }
        TiffImage tiff = new TiffImage();
        assertTrue(tiff.open(file.getPath()));
        assertEquals(2, tiff.numPages());
        // Decoded pixels carry full alpha, hence the 0xff prefix on the colours that were written.
        assertBitmap(8, 6, 0xffff0000, 0xff0000ff, tiff.decodeBitmap());
        // maxDimension is static and shared by all instances, so it is restored in finally. A
        // limit of 4 halves the 8 x 6 page to 4 x 3.
        TiffImage.maxDimension = 4;
        try {
            assertBitmap(4, 3, 0xffff0000, 0xff0000ff, tiff.decodeBitmap());
        } finally {
            TiffImage.maxDimension = 4096;
        }
        assertEquals(1, tiff.setCurrentPage(1));
        assertBitmap(5, 4, 0xff00ff00, 0xffffff00, tiff.decodeBitmap());
        tiff.close();
        assertFalse(tiff.isOpen());

        // The viewer shows the first page, fitted: 10 px a pixel.
        ImageRenderer renderer = new ImageRenderer(new SimonView(RuntimeEnvironment.getApplication()));
        assertTrue(renderer.openUri(Uri.fromFile(file)));
        renderer.onSurfaceChanged(null, 80, 60);
        // Screen (80, 0) is the surface's top-right corner, which maps to the image corner (8, 6)
        // because image y runs upward.
        assertEquals(8, renderer.toVertex(80, 0).getX(), 0.01);
        assertEquals(6, renderer.toVertex(80, 0).getY(), 0.01);
    }

    @Test
    public void aFileThatIsNotATiffLeavesItClosed() throws Exception {
        File file = new File(dir.getRoot(), "notes.tif");
        Files.write(file.toPath(), "not an image".getBytes());
        TiffImage tiff = new TiffImage();
        // The content decides, not the extension: open fails, the image stays closed, and decoding
        // returns null.
        assertFalse(tiff.open(file.getPath()));
        assertFalse(tiff.isOpen());
        assertNull(tiff.decodeBitmap());
        assertFalse(new ImageRenderer(new SimonView(RuntimeEnvironment.getApplication())).openUri(Uri.fromFile(file)));
    }
}
