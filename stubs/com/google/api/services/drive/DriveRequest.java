package com.google.api.services.drive;

import java.io.IOException;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.services.drive.model.File;

/**
 * Stand-in for a Drive request (DriveRequest, the base of Drive.Files.Insert, Update, Patch, Copy
 * and Delete, whose setters it holds here): execute() runs it. setAddParents(String) adds a
 * parent, which moves the file there; setRemoveParents(String), removing the old one, goes with
 * it.
 */
public class DriveRequest {
	interface Op {
		File run(DriveRequest request) throws IOException;
	}

	final Op op;
	String addParent;
	MediaHttpUploader uploader;

	DriveRequest(Op op) {
		this.op = op;
	}

	/** Fields of the answer: all here. */
	public DriveRequest setFields(String fields) {
		return this;
	}

	/** New revision or not: one way here. */
	public DriveRequest setNewRevision(boolean newRevision) {
		return this;
	}

	public DriveRequest setAddParents(String parentId) {
		addParent = parentId;
		return this;
	}

	/**
	 * The parent id is ignored in this stub; in Drive, removeParents takes that parent off the
	 * file.
	 */
	public DriveRequest setRemoveParents(String parentId) {
		return this;
	}

	public MediaHttpUploader getMediaHttpUploader() {
		if (uploader == null)
			uploader = new MediaHttpUploader();
		return uploader;
	}

	public File execute() throws IOException {
		return op.run(this);
	}
}
