/*
 * Holds x, y and z in the public three-element float array coords, which other classes read
 * directly, as Polyline3D does when filling vertex buffers. Some methods return new points while
 * others change this one in place. angleTo, distanceTo and planarLength work in the XY plane and
 * ignore z.
 */
package com.brirotix.extlib;

import java.io.Serializable;

public class Point3D implements Serializable {
	public float[] coords = {0,0,0};
		
	public Point3D() {}
	public Point3D(float x, float y, float z) {
		set(x, y, z);
	}
	/**
	 * A null argument leaves the point at (0, 0, 0).
	 */
	public Point3D (Point3D arg) {
		if (arg != null) {
			copyFrom (arg);
		}
	}
	public void addInPlace(Point3D other) {
       coords[0] += other.getX();
       coords[1] += other.getY();
       coords[2] += other.getZ();
   }
	public Point3D midpoint(Point3D other) {
    	return new Point3D((getX() + other.getX())/2.0F, (getY() + other.getY())/2.0F, (getZ() + other.getZ())/2.0F);
    }
	/**
	 * Radians from atan2, in -π..π; a point straight above in y gives π/2.
	 */
	public float angleTo(Point3D other) { 
    	return (float)Math.atan2(other.getY() - getY(), other.getX() - getX());
    }
	/**
	 * From (0,0,0) to (3,4,9) this gives 5.
	 */
	public float distanceTo(Point3D other) {
    	return (float)Math.hypot(other.getX() - getX(), other.getY() - getY());
    }	
	public Point3D minus(Point3D other) {
    	return new Point3D(getX() - other.getX(), getY() - other.getY(), getZ() - other.getZ());
    }
	public Point3D plus(Point3D other) {
    	return new Point3D(getX() + other.getX(), getY() + other.getY(), getZ() + other.getZ());
    }
	public float planarLength() {
    	return (float)Math.hypot(getX(), getY());
    }
    public void setZ(float aZ) {
        coords[2] = aZ;
    }
    public Point3D vectorTo (Point3D other) {
    	return new Point3D(other.getX() - getX(), other.getY() - getY(), other.getZ() - getZ());
    }
	public float getZ() {
        return coords[2];
    }
	public boolean isSameAs (Point3D other) {
    	return (getX() == other.getX() && getY() == other.getY() && getZ() == other.getZ());
    }	
	public void setY (float aY) {
        coords[1] = aY;
    }
	public float getY() {
        return coords[1];
    }

	public void copyFrom(Point3D other) {
		// Copies values, not the array, so the two points stay independent.
		coords[0] = other.coords[0]; coords[1] = other.coords[1]; coords[2] = other.coords[2];
	}
	public void set(float x, float y, float z) {
		coords[0] = x;
	    coords[1] = y;
	    coords[2] = z;
	}
	public void setX (float aX) {
        coords[0] = aX;
    }
	public float getX() {
        return coords[0];
    }
	public String toString() {
		return new StringBuilder().append("x = ").append(getX()).append("; y = ").append(getY()).append("; z = ").append(getZ()).toString();
	}
	/**
	 * fraction 1 gives this point and 0 gives other: with x 10 and 0, fraction 0.25 yields 2.5.
	 */
	public Point3D interpolate(Point3D other, float fraction ) {
		float x = (getX() - other.getX())*fraction + other.getX();
		float y = (getY() - other.getY())*fraction + other.getY();
		float z = (getZ() - other.getZ())*fraction + other.getZ();
		return new Point3D(x, y, z);
	}
}
