package com.brirotix.extlib;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * PointF that can be serialized, with exact-equality and distance helpers.
 */
public class ExtPoint extends PointF implements Serializable {
	public ExtPoint () {
		super();
	}
	public ExtPoint (float x, float y) {
		super (x, y);
	}
	/**
	 * A null array gives (0, 0). Otherwise at least two elements are needed, and any z is ignored.
	 */
	public ExtPoint (float coords[]) { //array with coordinates is passed, e.g. from Polyline3D
		super ((coords==null)? 0: coords[ 0], (coords==null)? 0: coords[ 1]);
	}
	public boolean isEqualTo(ExtPoint pt) {
        return (x == pt.x && y == pt.y);
    }
	public float distanceTo(ExtPoint other) {
       return length(other.x - x, other.y - y);
	}
	public ExtPoint subtract(ExtPoint other) {
        return new ExtPoint(x - other.x, y - other.y);
    }
	// x and y live in PointF, which is not serializable, so they are written here.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeFloat(x);
		out.writeFloat(y);
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		x = in.readFloat();
		y = in.readFloat();
	}
}
