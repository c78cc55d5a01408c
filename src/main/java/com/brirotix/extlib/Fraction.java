/*
 * Holds a mixed number as whole part plus numerator over denominator.
 */
package com.brirotix.extlib;

class Fraction {
	int whole;
	int numerator;
	int denominator;
}
