/*
 * Holds one document's markup: layers, an ordered list of shapes, metadata text, selection state
 * and a modified flag. It saves and loads all of this as a binary file of header, index counters,
 * metadata, layers, shapes and checksum. Shapes later in the list count as on top, so point
 * searches walk the list backwards and return the first match. Edits set modified, and add,
 * remove, select, change and save events go to the optional listener. The static multibyteFormat
 * flag picks the header for every instance, while serialize and loadBytes move shapes alone in a
 * headerless format.
 */
package com.brirotix.markup;

import android.util.Log;

import com.brirotix.extlib.BinaryReader;
import com.brirotix.extlib.BinaryWriter;
import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.renderer.RenderView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarkupFile {

	/**
	 * The two headers differ only at byte 6; header() picks one from multibyteFormat.
	 */
	private static final byte[] headerStandard = { 'S', 'V', 'M', '0', '1', '1', '5', 0 };

	private static final byte[] headerMultibyte = { 'S', 'V', 'M', '0', '1', '1', '6', 0 };

	public static boolean multibyteFormat = false;

	public static boolean viewerMode = false;

	/**
	 * Each constructor takes the next value of the static nextId, so instances get distinct ids.
	 */
	final int id;

	private static int nextId = 1;

	/**
	 * Both counters hold the next free number; the file stores them minus one and readFrom adds
	 * one back, so 4 is written as 3 and read as 4.
	 */
	int nextEntityIndex = 1;
	int nextLayerIndex = 1;

	String name;
	final LinkedList<MarkupLayer> layers = new LinkedList<MarkupLayer>();
	protected transient MarkupListener listener;

	/**
	 * As a CopyOnWriteArrayList, loops over it iterate a snapshot and are not disturbed by changes
	 * made while they run.
	 */
	CopyOnWriteArrayList<Shape> entities = new CopyOnWriteArrayList<Shape>();

	public MarkupLayer currentLayer;

	public boolean visible = true;

	// metadata
	String title = "";
	String author = "";
	String subject = "";
	String keywords = "";
	String comment = "";

	// files
	public File file = null;
	/**
	 * Set by selectAt and used by moveSelected.
	 */
	public Shape selectedEntity;

	public boolean modified = false;

	/**
	 * With load set, the file is read at once and an IOException escapes; otherwise the file
	 * starts with one new layer as current.
	 */
	public MarkupFile(File file, String name, MarkupListener l, boolean load) throws IOException {
		this.id = nextId++;
		this.name = name;
		this.file = file;
		this.listener = l;
		if (load) {
			loadFile();
		} else {
			currentLayer = new MarkupLayer(nextLayerIndex++);
			layers.add(currentLayer);
		}
	}

	public MarkupFile(File markupDir, String name, String fileName, boolean create, MarkupListener l) {
		this.id = nextId++;
		// The file name is fileName, name and the mkp extension joined by dots: fileName "plan"
		// and name "rev" give plan.rev.mkp.
		this.file = new File(markupDir, fileName + "." + name + ".mkp");
		this.name = name;
		this.listener = l;
		// Without create, no layer exists and currentLayer stays null until a load supplies one.
		if (create) {
			currentLayer = new MarkupLayer(nextLayerIndex++);
			layers.add(currentLayer);
		}
	}

	/**
	 * The field order must match readFrom exactly, since no field carries a tag.
	 */
	private void writeTo(BinaryWriter bw) throws IOException {
		bw.writeBytes(header());

		// save idx
		bw.writeInt(nextLayerIndex - 1);
		bw.writeInt(nextEntityIndex - 1);

		// save metadata
		bw.writeString(title);
		bw.writeString(author);
		bw.writeString(subject);
		bw.writeString(keywords);
		bw.writeString(comment);

		// A zero int that readFrom consumes through Shape.skipPadding.
		bw.writeInt(0);

		// Store layers and the current layer id
		bw.writeInt(layers.size());
		bw.writeInt(currentLayer.layerId);
		for (MarkupLayer l : layers)
			l.writeTo(bw);

		// Store entities
		bw.writeInt(entities.size());
		for (Shape e : entities)
			e.writeTo(bw);

		// Compute and store the checksum
		bw.writeChecksum();
	}

	/**
	 * Returns false on a bad header before any state changes; otherwise it replaces entities,
	 * metadata and layers and returns whether the checksum matches.
	 */
	private boolean readFrom(BinaryReader br) throws IOException {
		final byte[] h = header();
		final byte[] fh = new byte[8];
		int p;
		br.readBytes(fh);
		// Each of the 8 bytes must match, except the tolerated byte 6 case below.
		for (p = 0; p < 8; p++)
			if (fh[p] != h[p]) {
				// In multibyte mode a standard header (byte 6 is '5') is still accepted, and the
				// rest is read with useUtf16 cleared.
				if (multibyteFormat && p == 6 && fh[p] == '5') {
					Log.i("MarkupFile", "Loading multibyte markup format.");
					br.useUtf16 = false;
				} else {
					Log.e("MarkupFile", "Incorrect markup file header!");
					return false;
				}
			}
		// clear() sets modified, which a freshly loaded file must not keep.
		clear();
		modified = false;

		// read metadata
		nextLayerIndex = br.readInt() + 1;
		nextEntityIndex = br.readInt() + 1;
		title = br.readString();
		author = br.readString();
		subject = br.readString();
		keywords = br.readString();
		comment = br.readString();
		Shape.skipPadding(br);

		// Read layers
		layers.clear();
		int n = br.readInt();
		final int defLayerIx = br.readInt();
		for (p = 0; p < n; p++) {
			final MarkupLayer l = new MarkupLayer();
			l.readFrom(br);
			layers.add(l);
			// The stored current layer id chooses the current layer while the layers are read.
			if (l.layerId == defLayerIx)
				currentLayer = l;
		}

		// check default layer
		if (currentLayer == null)
			if (layers.size() > 0)
				currentLayer = layers.getFirst();
			else {
				currentLayer = new MarkupLayer(nextLayerIndex++);
				layers.add(currentLayer);
			}

		// Read entities
		n = br.readInt();
		for (p = 0; p < n; p++) {
			int etyp = br.readInt();
			Shape e = Shape.create(etyp);
			// An unknown type stops reading shapes; the ones after it are lost, and the checksum
			// is still checked.
			if (e == null) {
				Log.e("MarkupFile", "Unsupported entity type: " + etyp);
				break;
			}
			// A stored layer id of 0 resolves to the current layer, and an id matching no layer
			// leaves parent null.
			e.parent = layerById(br.readInt());
			e.readFrom(br);
			entities.add(e);
		}

		// verify the checksum
		return br.checkChecksum();
	}

	/**
	 * Returns null for a null or empty list or when writing fails; otherwise the bytes are the int
	 * 115, the shape count, each shape and a checksum, which is the layout loadBytes expects.
	 */
	public static byte[] serialize(List<Shape> ent) {

		byte[] ret = null;
		if (ent != null)
			if (ent.size() >= 1) {
				ByteArrayOutputStream bai = new ByteArrayOutputStream();
				BinaryWriter bw = new BinaryWriter(bai);
				try {
					// save format indicator
					bw.writeInt(115);

					// save number of entities
					bw.writeInt(ent.size());
					// save individual entities
					for (Shape e : ent)
						e.writeTo(bw);

					// Compute and store the checksum
					bw.writeChecksum();

					ret = bai.toByteArray();
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					try {
						bai.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}

		return ret;
	}

	private static byte[] header() {
		return multibyteFormat ? headerMultibyte : headerStandard;
	}

	/**
	 * Walking from the end returns the topmost shape containing the point, or null.
	 */
	public Shape entityAt(float x, float y) {
		if (!isEmpty()) {
			final ListIterator<Shape> iter = entities.listIterator(entities.size());
			while (iter.hasPrevious()) {
				final Shape e = iter.previous();
				if (e.containsPoint(x, y))
					return e;
			}
		}
		return null;
	}

	public Shape entityNear(ExtPoint p, float tolerance) {
		if (!isEmpty()) {
			final ListIterator<Shape> iter = entities.listIterator(entities.size());
			while (iter.hasPrevious()) {
				final Shape e = iter.previous();
				if (e.hitsPoint(p, tolerance))
					return e;
			}
		}
		return null;
	}

	/**
	 * Id 0 means the current layer; any other id that is not found gives null.
	 */
	MarkupLayer layerById(int ix) {
		if (ix != 0) {
			for (MarkupLayer l : layers)
				if (l.layerId == ix)
					return l;
			return null;
		} else
			return currentLayer;
	}

	public String getName() {
		return name;
	}

	public List<Shape> entitiesIn(ExtRect area) {
		List<Shape> ret = new ArrayList<Shape>();
		for (Shape e : entities)
			if (e.intersects(area))
				ret.add(e);
		return ret;
	}

	/**
	 * Only active shapes are scaled, and modified is set only if at least one was.
	 */
	public void scaleActive(float factor, Point3D center) {
		for (Shape e : entities)
			if (e.isActive()) {
				e.scaleAt(center, factor);
				modified = true;
			}
	}

	/**
	 * Two passes: every matching entity is drawn before any is rendered. Only visible entities
	 * of that page take part.
	 */
	public void paintById(RenderView v, long pageHandle) {
		if (!isEmpty()) {
			for (Shape e : entities)
				if (e.isInheritedVisible() && e.pageHandle == pageHandle)
					e.draw(v);
			for (Shape e : entities)
				if (e.isInheritedVisible() && e.pageHandle == pageHandle)
					e.render(v);
		}
	}

	public void dispatchById(ShapeSink sink, long pageHandle) {
		if (!isEmpty()) {
			for (Shape e : entities)
				if (e.isInheritedVisible() && e.pageHandle == pageHandle)
					e.dispatch(sink);
		}
	}

	/**
	 * Ignores null; otherwise activates the shape before the listener hears of it.
	 */
	public void notifyChanged(Shape e) {
		if (e != null) {
			e.activate();
			if (listener != null)
				listener.onEntityChanged(e, this);
		}
	}

	/**
	 * The listener is told only when the state actually changes, so repeated calls stay silent.
	 */
	public void setEntitySelected(Shape e, boolean selected) {
		if (e.isSelected() != selected) {
			e.setSelected(selected);
			if (listener != null)
				listener.onEntitySelected(e);
		}
	}

	/**
	 * Moves the vertex at hitIndex of the shape chosen by selectAt; does nothing when none is
	 * chosen.
	 */
	public void moveSelected(Point3D pt) {
		if (selectedEntity != null) {
			selectedEntity.setVertex(selectedEntity.hitIndex, pt);
			modified = true;
		}
	}

	public void collectSelected(List<Shape> elist, boolean modify) {

		if (elist != null)

			for (Shape e : entities)
				if (e.isSelected()) {
					elist.add(e);
					if (modify)
						modified = true;
				}
	}

	public boolean selectAt(Point3D pt, float hitLimit) {
		// Cleared first so a miss leaves no shape chosen; only active shapes are searched, topmost
		// first.
		selectedEntity = null;
		if (!isEmpty()) {
			final ListIterator<Shape> iter = entities.listIterator(entities.size());
			while (iter.hasPrevious()) {
				Shape e = iter.previous();
				if (e.isActive())
					if (e.findNearestPoint(pt, hitLimit)) {
						selectedEntity = e;
						return true;
					}
			}
		}
		return false;
	}

	/**
	 * Returns whether a shape lay within hitLimit of the point. An active shape of exactly class
	 * TextShape opens caption editing, and any other active shape is deselected. A selected but
	 * inactive shape is activated through notifyChanged when multi is set, and deselected
	 * otherwise; an unselected shape becomes selected. A tap that hits nothing deselects
	 * everything.
	 */
	public boolean tapAt(Point3D pt, float hitLimit, boolean multi) {
		final ExtPoint p = new ExtPoint(pt.getX(), pt.getY());
		final Shape e = entityNear(p, hitLimit);
		boolean res = false;
		if (e != null) {
			res = true;
			if (e.isActive()) {
				if (e.getClass() == TextShape.class) {
					if (listener != null) {
						listener.onCaptionEdit((TextShape) e, this);
					}
				} else {
					setEntitySelected(e, false);
				}
			} else if (e.isSelected())
				if (multi)
					notifyChanged(e);
				else
					setEntitySelected(e, false);
			else
				setEntitySelected(e, true);
		} else
			deselectAll();

		return res;
	}

	/**
	 * Merges shapes into this file rather than replacing it: putEntity swaps in shapes whose id
	 * already exists and adds the rest. A bad checksum or an unknown type is only logged and still
	 * returns true; false comes only from a wrong format indicator, a count of zero or less, or an
	 * IOException.
	 */
	public boolean loadBytes(byte[] b) {
		final ByteArrayInputStream bai = new ByteArrayInputStream(b);
		final BinaryReader bsr = new BinaryReader(bai);
		try {
			// get format indicator
			int n = bsr.readInt();

			if (n != 115) {
				Log.e("MarkupFile", "Incorrect markup format version: " + n);
				return false;
			}
			// read number of entities
			n = bsr.readInt();
			if (n <= 0) {
				Log.e("MarkupFile", "Incorrect number of entities: " + n);
				return false;
			}
			// read entities
			for (int p = 0; p < n; p++) {
				final int etyp = bsr.readInt();
				final Shape e = Shape.create(etyp);
				if (e != null) {
					e.parent = layerById(bsr.readInt());
					e.readFrom(bsr);
					putEntity(e);
				} else {
					Log.e("MarkupFile", "Unsupported entity type: " + etyp);
					break;
				}
			}

			// verify the checksum
			if (!bsr.checkChecksum()) {
				Log.e("MarkupFile", "Incorrect CRC while reading markup data.");
			}

			modified = true;
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		} finally {
			try {
				bai.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}

	public int getId() {
		return id;
	}

	public void selectIn(ExtRect area) {
		for (Shape e : entities)
			if (e.intersects(area))
				setEntitySelected(e, true);
	}

	/**
	 * Adds each active shape to dest; with modify set, the file is marked changed when any shape
	 * is added.
	 */
	public void collectActive(List<Shape> dest, boolean modify) {
		for (Shape e : entities) {
			if (e.isActive()) {
				dest.add(e);
				if (modify)
					modified = true;
			}
		}
	}

	public void dragSelected(Point3D delta) {
		for (Shape e : entities)
			if (e.isActive()) {
				e.moveTo(delta);
				modified = true;
			}
	}

	/**
	 * Tries shapes topmost first and stops at the first one that snaps the point.
	 */
	public boolean snapToPoint(Point3D pt, float limit) {
		final ListIterator<Shape> iter = entities.listIterator(entities.size());
		while (iter.hasPrevious())
			if (iter.previous().snapToPoint(pt, limit))
				return true;
		return false;
	}

	public Shape entityById(int index) {

		for (Shape e : entities)
			if (e.id == index)
				return e;
		return null;
	}

	/**
	 * An id of 0 means unnumbered and takes the next id. A preset id pushes the counter past it
	 * so later ids don't collide. Example: id 7 with nextEntityIndex 3 leaves it at 8.
	 */
	public boolean addEntity(Shape shape) {

		if (shape.id == 0) {
			shape.id = nextEntityIndex++;
		} else {
			if (shape.id >= nextEntityIndex)
				nextEntityIndex = shape.id + 1;
		}

		if (entities.add(shape)) {
			modified = true;
			if (listener != null) {
				listener.onEntityAdded(this, shape);
			}
		} else {
			return false;
		}

		return true;
	}

	public List<Shape> getEntities() {

		return entities;
	}

	/**
	 * Returns false for null or for a shape not in the list; the listener hears only of real
	 * removals.
	 */
	public boolean removeEntity(Shape shape) {
		if (shape != null && getEntities().remove(shape)) {
			modified = true;
			if (listener != null) {
				listener.onEntityRemoved(shape);
			}
		} else {

			return false;
		}

		return true;
	}

	/**
	 * A shape with an existing id replaces the old one at the same position, keeping draw order,
	 * with no listener call; a new id goes through addEntity.
	 */
	void putEntity(Shape e) {
		final Shape old = entityById(e.id);
		if (old != null) {
			final int ix = entities.indexOf(old);
			entities.set(ix, e);
			modified = true;
		} else
			addEntity(e);
	}

	public boolean isEmpty() {
		return entities.isEmpty();
	}

	/**
	 * modified is cleared first; the result is readFrom's, and an IOException escapes after the
	 * stream is closed.
	 */
	public boolean loadFile() throws IOException {
		boolean ret = false;
		modified = false;

		// Open file stream
		BufferedInputStream bs = null;
		try {
			bs = new BufferedInputStream(new FileInputStream(file));
			ret = readFrom(new BinaryReader(bs));
		} finally {
			if (bs != null)
				try {
					bs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return ret;
	}

	public boolean saveFile() {
		boolean ret = true;

		// An empty markup is saved by deleting the file rather than writing one with no shapes.
		if (isEmpty()) {
			// Delete file
			if (file.exists())
				file.delete();
			modified = false;
		} else {
			// Open file stream
			BufferedOutputStream bs = null;
			try {
				final File d = file.getParentFile();
				if (!d.exists())
					d.mkdirs();
				bs = new BufferedOutputStream(new FileOutputStream(file));

				// Store entities
				writeTo(new BinaryWriter(bs));

				bs.flush();
				bs.close();
				modified = false;
				if (listener != null)
					listener.onSaved(file);
			} catch (IOException e1) {
				e1.printStackTrace();
				ret = false;
				// On a write failure the partly written file is deleted and false is returned;
				// onSaved fires only on success.
				if (bs != null) {
					try {
						bs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					file.delete();
				}
			}
		}
		return ret;
	}

	/**
	 * Drops shapes only; layers, metadata and counters stay.
	 */
	public void clear() {
		modified = true;
		entities.clear();
	}

	public boolean hasSelection() {
		for (Shape e : entities)
			if (e.isSelected())
				return true;
		return false;
	}

	public boolean hasActive() {
		for (Shape e : entities)
			if (e.isActive())
				return true;
		return false;
	}

	public int countSelected() {
		int ret = 0;
		for (Shape e : entities)
			if (e.isSelected())
				ret++;
		return ret;
	}

	/**
	 * Returns null, not an empty array, when nothing is selected.
	 */
	public int[] selectedIds() {
		int ret[] = null;
		final int count = countSelected();
		if (count > 0) {
			ret = new int[count];
			int ix = 0;
			for (Shape e : entities)
				if (e.isSelected()) {
					ret[ix++] = e.id;
				}
		}
		return ret;
	}

	/**
	 * Takes the layer of the first selected shape in list order, or 0 when nothing is selected.
	 */
	public int selectedLayerId() {
		for (Shape e : entities)
			if (e.isSelected())
				return e.parent.getLayerId();
		return 0;
	}

	/**
	 * Each shape whose state changes fires its own listener call.
	 */
	public void deselectAll() {

		for (Shape e : entities)
			setEntitySelected(e, false);
	}

	public float sumSelectedLength() {
		float res = 0;
		for (Shape e : entities)
			if (e.isSelected())
				res += e.getLength();
		return res;
	}

	public float sumSelectedArea() {
		float res = 0;
		for (Shape e : entities)
			if (e.isSelected())
				res += e.getArea();
		return res;
	}

	public int currentLayerId() {
		return currentLayer != null ? currentLayer.getLayerId() : 0;
	}

	/**
	 * Returns null rather than an empty array when there are no layers.
	 */
	public int[] layerIds() {
		int p = layers.size();
		int res[] = null;
		if (p > 0) {
			res = new int[p];
			p = 0;
			for (MarkupLayer l : layers)
				res[p++] = l.getLayerId();
		}
		return res;
	}

}
