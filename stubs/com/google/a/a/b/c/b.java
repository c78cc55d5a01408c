package com.google.a.a.b.c;

/**
 * Stand-in for the states of Google's media uploader (obfuscated name b).
 */
public enum b {
	MEDIA_IN_PROGRESS, MEDIA_COMPLETE
}
