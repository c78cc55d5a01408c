/*
 * Stores a block placement (version, position, anchor, size, extent, angle, pivot) together with a
 * list of child shapes. readFrom reads the fixed fields and a padding int, then a count and that
 * many tagged child records; it creates each child with Shape.create. Only moveTo and scaleAt
 * change the placement, and they touch only position and size.
 */
package com.brirotix.markup;

import android.util.Log;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.renderer.RenderView;

import java.io.IOException;
import java.util.LinkedList;

public class MarkupBlock extends Shape {
	long version = 0;
	Point3D position = new Point3D();
	Point3D anchor = new Point3D();
	Point3D size = new Point3D();
	Point3D extent = new Point3D();
	float angle = 0;
	Point3D pivot = new Point3D();
	/**
	 * Children keep the order in which they were read from the stream.
	 */
	final LinkedList<Shape> children = new LinkedList<Shape>();
	@Override
	public int getType() { return 10; }

	@Override
	void setVertex(int index, Point3D point) {
		
	}

	@Override
	public void draw(RenderView view) {
		
	}

	@Override
	public void dispatch(ShapeSink sink) {
		
	}

	@Override
	void readFrom(BinaryReader stream) throws IOException {
		super.readFrom(stream);
		version = stream.readLong();
		position = stream.readPoint3D();
		anchor = stream.readPoint3D();
		size = stream.readPoint3D();
		extent = stream.readPoint3D();
		angle = (float)stream.readDouble();
		pivot = stream.readPoint3D();		
		skipPadding(stream);
		// The child count comes after the padding, so the fixed fields must be read first.
		int count = stream.readInt();
		for(int i = 0; i < count; i++) {
			int tag = stream.readInt();
			Shape shape = Shape.create(tag);
			if(shape != null) {
				// Each child record holds its tag, then an int that is read and discarded, then
				// the shape's own data.
				stream.readInt();
				// The child takes the block's parent, not the block itself.
				shape.parent = this.parent;
				shape.readFrom(stream);
				children.add(shape);
			} else {
				// Its length is not stored, so it can't be skipped: an unknown type ends the loop,
				// as in MarkupFile, and the children read so far stay.
				Log.e("MarkupBlock", "Unsupported entity type: " + String.valueOf(tag));
				break;
			}
		}
	}
	
	@Override
	void writeTo(BinaryWriter writer) throws IOException {
		super.writeTo(writer);
		writer.writeLong(version);
		writer.writePoint3D(position);
		writer.writePoint3D(anchor);
		writer.writePoint3D(size);
		writer.writePoint3D(extent);
		writer.writeDouble(angle);
		writer.writePoint3D(pivot);
		writer.writeInt(0); // padding
		// write shapes
		writer.writeInt(children.size());
		for(Shape shape: children) {
			shape.writeTo(writer);
		}
	}

	@Override
	public void moveTo(Point3D offset) {
		// Only position moves; the anchor, the pivot and the children keep their coordinates.
		position.coords[0] += offset.getX();
		position.coords[1] += offset.getY();
		position.coords[2] += offset.getZ();
	}

	@Override
	public void scaleAt(Point3D origin, float factor) {
		// Position scales about origin as (p - o) * f + o. For example, p=10, o=4, f=2 gives 16.
		// size scales by factor alone.
		position.coords[0] = (position.coords[0] - origin.getX()) * factor + origin.getX();
		position.coords[1] = (position.coords[1] - origin.getY()) * factor + origin.getY();
		position.coords[2] = (position.coords[2] - origin.getZ()) * factor + origin.getZ();
		size.coords[0] *= factor;
		size.coords[1] *= factor;
		size.coords[2] *= factor;
	}

	@Override
	boolean hitsPoint(ExtPoint point, float hitTolerance) {
		return false;
	}

	@Override
	boolean intersects(ExtRect box) {
		return false;
	}

	@Override
	Point3D[] getPoints() {
		// Returns null rather than an empty array, so callers must check for null, as they must
		// with getBounds.
		return null;
	}

	@Override
	float getLength() {
		return 0;
	}

	@Override
	float getArea() {
		return 0;
	}

	@Override
	public ExtRect getBounds() {
		return null;
	}

}
