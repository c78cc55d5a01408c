package com.dropbox.client2;

import java.util.List;

/**
 * Stand-in for the Dropbox SDK's entry metadata (obfuscated name f).
 */
public class f {
	/** Folder contents, listed ones only. */
	public List<f> n;
	/** Deleted. */
	public boolean m;
	public String g;
	/** Revision. */
	public String k;
	/** Folder. */
	public boolean d;
	/** Size in bytes. */
	public long a;
	/** Modified, read by m.a. */
	public String e;
	/** Hash of a listed folder. */
	public String b;
}
