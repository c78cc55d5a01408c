package com.google.a.b.a.a;

import java.util.List;

/**
 * Stand-in for the Drive file resource (obfuscated name i). Deleted files are gone, never trashed.
 */
public class i {
	public String title, id, mimeType, downloadUrl;
	public List<p> parents;
	public Long size;
	public long modified, version;

	public i c(String title) {
		this.title = title;
		return this;
	}

	public i a(List<p> parents) {
		this.parents = parents;
		return this;
	}

	public i a(String id) {
		this.id = id;
		return this;
	}

	public i b(String mimeType) {
		this.mimeType = mimeType;
		return this;
	}

	public Labels g() {
		return new Labels();
	}

	public String i() {
		return mimeType;
	}

	public String k() {
		return title;
	}

	public Long e() {
		return size;
	}

	public Time j() {
		return new Time(modified);
	}

	public String f() {
		return id;
	}

	public long l() {
		return version;
	}

	public String a() {
		return downloadUrl;
	}

	public static class Labels {
		/** Trashed. */
		public boolean a() {
			return false;
		}
	}

	public static class Time {
		final long millis;

		Time(long millis) {
			this.millis = millis;
		}

		public long a() {
			return millis;
		}
	}
}
