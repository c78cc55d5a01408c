package com.google.a.b.a;

import java.io.IOException;

/**
 * Stand-in for a Drive files request (obfuscated name h: insert, and here also delete, patch, copy):
 * f() runs it. c(String) adds a parent, which moves the file there; d(String), removing the old
 * one, goes with it.
 */
public class h {
	interface Op {
		com.google.a.b.a.a.i run(h request) throws IOException;
	}

	final Op op;
	String addParent;
	com.google.api.client.googleapis.media.MediaHttpUploader uploader;

	h(Op op) {
		this.op = op;
	}

	/** Fields of the answer: all here. */
	public h a(String fields) {
		return this;
	}

	/** New revision or not: one way here. */
	public h a(boolean newRevision) {
		return this;
	}

	public h c(String parentId) {
		addParent = parentId;
		return this;
	}

	public h d(String parentId) {
		return this;
	}

	public com.google.api.client.googleapis.media.MediaHttpUploader b() {
		if (uploader == null)
			uploader = new com.google.api.client.googleapis.media.MediaHttpUploader();
		return uploader;
	}

	public com.google.a.b.a.a.i f() throws IOException {
		return op.run(this);
	}
}
