/*
 * Plain holder for one listed item: whether it is a folder, its remote path, size, modification
 * date and, when a cached copy is in use, that local file.
 */
package com.brirotix.cache;

import java.io.File;
import java.util.Date;

public class RemoteEntry {
	public boolean directory;
	public String path;
	public long size;
	public Date modified;
	public File localFile;

	/**
	 * Copies references, so modified and localFile are shared with other.
	 */
	public RemoteEntry(RemoteEntry other) {
		directory = other.directory;
		path = other.path;
		size = other.size;
		modified = other.modified;
		localFile = other.localFile;
	}
	
	public RemoteEntry(boolean directory, String path, long size, Date modified) {
		this.directory = directory;
		this.path = path;
		this.size = size;
		this.modified = modified;
		this.localFile = null;
	}
}
