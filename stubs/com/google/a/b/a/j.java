package com.google.a.b.a;

/**
 * Stand-in for the Drive files update request (obfuscated name j), run like h.
 */
public class j extends h {
	j(Op op) {
		super(op);
	}
}
