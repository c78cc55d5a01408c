package com.google.a.a.d.a;

/**
 * Stand-in for Google's JSON factory (obfuscated name a_2): nothing to parse, the Drive
 * stand-in hands over objects.
 */
public class a_2 {
	public static a_2 a() {
		return new a_2();
	}
}
