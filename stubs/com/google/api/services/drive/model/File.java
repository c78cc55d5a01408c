package com.google.api.services.drive.model;

import java.util.List;

import com.google.api.client.util.DateTime;

/**
 * Stand-in for the Drive file resource (File). Deleted files are gone, never trashed.
 */
public class File {
	public String title, id, mimeType, downloadUrl;
	public List<ParentReference> parents;
	public Long size;
	public long modified, version;

	public File setTitle(String title) {
		this.title = title;
		return this;
	}

	public File setParents(List<ParentReference> parents) {
		this.parents = parents;
		return this;
	}

	public File setId(String id) {
		this.id = id;
		return this;
	}

	public File setMimeType(String mimeType) {
		this.mimeType = mimeType;
		return this;
	}

	public Labels getLabels() {
		return new Labels();
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getTitle() {
		return title;
	}

	public Long getFileSize() {
		return size;
	}

	public DateTime getModifiedDate() {
		return new DateTime(modified);
	}

	public String getId() {
		return id;
	}

	public long getVersion() {
		return version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public static class Labels {
		/**
		 * Always false in this stub, unlike Drive, where a file in the trash reports true.
		 */
		public boolean getTrashed() {
			return false;
		}
	}
}
