package localserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.LongPredicate;
import java.util.zip.CRC32;

/**
 * Stand-in helper shared by the Dropbox and Google Drive stand-ins: a local folder that plays a
 * storage server. Its place is the system property given, read at each call, by default a folder
 * under java.io.tmpdir. Remote paths are "/a/b", the root is "/".
 */
public final class LocalServer {
	final String property, defaultName;

	public LocalServer(String property, String defaultName) {
		this.property = property;
		this.defaultName = defaultName;
	}

	public File root() {
		File root = new File(System.getProperty(property,
				new File(System.getProperty("java.io.tmpdir"), defaultName).getPath()));
		root.mkdirs();
		return root;
	}

	public File file(String path) {
		return new File(root(), path);
	}

	public String path(File file) {
		return "/" + root().toPath().relativize(file.toPath());
	}

	/** Changes when the content changes: its CRC-32; 0 for a folder. */
	public static long version(File file) throws IOException {
		if (file.isDirectory())
			return 0;
		CRC32 crc = new CRC32();
		crc.update(Files.readAllBytes(file.toPath()));
		return crc.getValue();
	}

	/** Copies in chunks, telling progress the bytes done after each; false when it says stop. */
	public static boolean copy(InputStream in, OutputStream out, int chunk, LongPredicate progress) throws IOException {
		byte[] buf = new byte[chunk];
		long done = 0;
		// With a chunk of 0 the buffer is empty, so read gives 0, nothing is copied and true is
		// returned.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
			done += n;
			if (!progress.test(done))
				return false;
		}
		return true;
	}

	/** A file's new content, taken whole before it is written so that a stopped upload leaves the old. */
	public static boolean write(File file, InputStream in, int chunk, LongPredicate progress) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (!copy(in, data, chunk, progress))
			return false;
		// Folders are made only after the whole content has been read, so a stopped upload creates
		// nothing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data.toByteArray());
		return true;
	}

	public static void copy(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			dst.mkdirs();
			for (File child : src.listFiles())
				copy(child, new File(dst, child.getName()));
		} else {
			dst.getParentFile().mkdirs();
			Files.copy(src.toPath(), dst.toPath());
		}
	}

	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
