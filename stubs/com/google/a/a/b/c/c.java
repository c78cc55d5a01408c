package com.google.a.a.b.c;

/**
 * Stand-in for the progress listener of Google's media uploader (obfuscated name c).
 */
public interface c {
	void a(a_2 uploader);
}
