package com.google.a.b.a;

/**
 * Stand-in for the Drive client's builder (obfuscated name d).
 */
public class d {
	final com.google.a.a.b.a.a.b.a.a_2 credential;

	public d(com.google.a.a.a.a.a.a_2 transport, com.google.a.a.d.a.a_2 json, com.google.a.a.b.a.a.b.a.a_2 credential) {
		this.credential = credential;
	}

	/** Application name. */
	public d i(String name) {
		return this;
	}

	public a_2 a() {
		return new a_2(credential);
	}
}
