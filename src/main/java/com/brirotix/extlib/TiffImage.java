/*
 * Wraps a native TIFF decoder loaded from the tiffimage library; native code sets pTiff, which
 * isOpen tests. decodeBitmap needs an open image, picks the smallest integer sample size that
 * keeps both sides within maxDimension, and has native code fill an ARGB_8888 bitmap; finalize
 * closes an image left open.
 */
package com.brirotix.extlib;

import android.graphics.Bitmap;
import android.util.Log;

public class TiffImage {
    static {
        System.loadLibrary("tiffimage");
	}
    public static int maxDimension = 4096;
    private final String logTag = "TiffImage";
    public native boolean open(String s);
    public native void close();
    public native int width();
    public native int height();
    public native int numPages();
    public native int currentPage();
    public native int setCurrentPage(int pgn);
    public native boolean getBitmapData(Bitmap bmp);
    public native boolean getScaledBitmapData(Bitmap bmp, int sampleSize);
    // native handle, set by the native code
    private int pTiff = 0;
    
    public TiffImage() {
	    super();
    }
    
    @Override
	protected void finalize() throws Throwable {
	    if (isOpen()) {
		    close();
	    }
    	super.finalize();
    }
    public boolean isOpen() {
	    return (pTiff != 0);
    }
    public Bitmap decodeBitmap() {
	    if (isOpen()) {
		    try {
		    	int sampleSize = 1;
		    	int width = width();
		    	int height = height();
		    	// 10000 x 3000 with 4096 needs 3: 5000 is still too wide, 3333 fits.
		    	while (width / sampleSize > maxDimension || height / sampleSize > maxDimension) {
		    		++sampleSize;
		    	}
		    	Bitmap bmp = Bitmap.createBitmap(width / sampleSize, height / sampleSize, Bitmap.Config.ARGB_8888);
		    	if (bmp != null) {
		    		if (sampleSize > 1 ? getScaledBitmapData(bmp, sampleSize) : getBitmapData(bmp)) {
		    			Log.i(logTag, "Succeded to get scaled TIFF color data");
		    			return bmp;
		    		}
		    		bmp.recycle();
		    	}
		    } catch (Throwable e) {
		    	// Any Throwable, such as a failed createBitmap on zero size, gives null.
		    	String msg = e.getLocalizedMessage();
		    	if (msg != null) {
		    		Log.e(logTag, msg);
		    	}
		    }
	    }
	    return null;
    }
}
