package com.google.a.a.a.a.a;

/**
 * Stand-in for Google's HTTP transport (obfuscated name a_2): nothing to carry, the Drive
 * stand-in reaches its local folder directly.
 */
public class a_2 {
	public static a_2 a() {
		return new a_2();
	}
}
