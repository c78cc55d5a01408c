package com.google.a.a.c;

import java.io.File;

/**
 * Stand-in for Google's file content of an upload (obfuscated name f).
 */
public class f {
	public final File file;

	public f(String type, File file) {
		this.file = file;
	}
}
