package com.brirotix.extlib;

import java.util.Locale;

/**
 * Number formatting for measurements: scientific, decimal, engineering (feet and decimal inches)
 * and architectural (feet, inches and power-of-two fractions).
 */
public class UnitFormat {
	/**
	 * Rounds a number using standard engineering rules
	 * @param x			The number to round
	 */
	static double round(double x) {
		// Halves always round up, toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
		double res = Math.floor(x);
		
		if ((x - res) >= 0.5d)	res += 1;
		
		return res;
	}

	/**
	 * Converts a (possibly fractional) number of inches to a combined feet and inches, plus fractions.
	 * 
	 * @param i_val					The value to convert
	 * @param i_accuracy			The maximum accuracy to show, as a power of 2 (4 = 0.0625).
	 * @param i_snapVal				Snapping value (used to reduce precision, i.e. to show only .125 multiples)
	 * @param i_fractionStyle		How to format fractions. Either of:<br> 
	 * 								<ul><li>0 (format e.g. 7{\H0.5x;\S3/8;}")
	 * 									<li>1 (format e.g. 7{\H0.5x;\S3#8;}")
	 * 									<li>2 (format e.g. 7 3/8")
	 * 								</ul> 
	 * @param i_trailingSpaces		If true, fractions are written with an escaped slash (e.g. 7 3\/8"), and @param i_fractionStyle has no effect
	 * @param i_stacked				If true, fractions are written with a plain slash (e.g. 7 3/8"), and @param i_fractionStyle has no effect
	 * @param i_showZeroFeet		If true, print the feet part, even if 0; if false, a zero whole inch number before a fraction is left out as well
	 * @param i_showZeroInches		If true, print the inches part, even if 0
	 * @param i_fractionFactor		When using stacked fractions, this value scales the fraction part (i.e. the base text size is the height of the 
	 * 								whole number part excluding fractions)
	 */
	static String formatFeetInches(double i_val, int i_accuracy, double i_snapVal, int i_fractionStyle, boolean i_trailingSpaces, 
			boolean i_stacked, boolean i_showZeroFeet, boolean i_showZeroInches, double i_fractionFactor) {
		Fraction feetInches = new Fraction();
		int feet;
		String inchStr = null;
		
		// Snap to the nearest multiple of @param i_snapVal
		double gvValue = i_val;

		// Snapping is skipped for a zero or near-zero snap value, which would otherwise divide by
		// zero.
		if(Math.abs(i_snapVal) > 1e-10) {
			gvValue = round(i_val / i_snapVal) * i_snapVal;	
		}
		
		// With accuracy 4, 40.38 becomes whole 40 and fraction 3/8.
		toFraction(gvValue, feetInches, i_accuracy);
		
		// Inches split into feet and inches: 40 gives 3 feet and 4 inches, so 40.38 prints as 3'-4
		// 3/8". Java integer division and % keep the sign, so -40 gives -3 feet and -4 inches.
		feet = feetInches.whole / 12;
		feetInches.whole %= 12;
		
		// Convert the inches to string
		if (feetInches.numerator != 0) {
			if(i_trailingSpaces) {
				inchStr = String.format("%d %d\\/%d\"", feetInches.whole, feetInches.numerator, feetInches.denominator);
			}
			else if(i_stacked) {
				inchStr = String.format("%d %d/%d\"", feetInches.whole, feetInches.numerator, feetInches.denominator);
			}
			else switch (i_fractionStyle) {
				case 0:
					// The whole inch number is left out only when zero feet are hidden and it is
					// 0, giving e.g. {\H1.000000x;\S3/8;}".
					if (i_showZeroFeet || feetInches.whole != 0) 
						inchStr = String.format("%d{\\H%.6fx;\\S%d/%d;}\"", feetInches.whole, i_fractionFactor, feetInches.numerator, feetInches.denominator);
					else 
						inchStr = String.format("{\\H%.6fx;\\S%d/%d;}\"", i_fractionFactor, feetInches.numerator, feetInches.denominator);
					break;
					
				case 1:
					if (i_showZeroFeet || feetInches.whole != 0) 
						inchStr = String.format("%d{\\H%.6fx;\\S%d#%d;}\"", feetInches.whole, i_fractionFactor, feetInches.numerator, feetInches.denominator);
					else 
						inchStr = String.format("{\\H%.6fx;\\S%d#%d;}\"", i_fractionFactor, feetInches.numerator, feetInches.denominator);
					break;
					
				case 2:
					if (i_showZeroFeet || feetInches.whole != 0) {
						inchStr = String.format("%d %d/%d\"", feetInches.whole, feetInches.numerator, feetInches.denominator);
					}
					else {
						inchStr = String.format("%d/%d\"", feetInches.numerator, feetInches.denominator);
					}
					break;
			}
		} else if(feetInches.whole != 0 || i_showZeroInches) inchStr = String.format("%d\"", feetInches.whole);
		
		
		if(feet != 0 || i_showZeroFeet) {
			String feetStr = String.format("%d'", feet);

			if(inchStr == null) {	// If no inches, discard the dash
				inchStr = feetStr;
			}
			else inchStr = feetStr + "-" + inchStr;
		}
		
		// In the styles other than trailing spaces and stacked, a value with nothing to print
		// returns null; only those two styles fall back to 0".
		if(!(i_trailingSpaces || i_stacked) || inchStr != null) return inchStr;
		
		// Nothing was printed: show zero inches
		return "0\"";
	}

	/**
	 * Formats a length measurement to a string, based on the user's choice of measurement style.
	 */
	public static String formatLength(double i_length, int i_units, int i_precision) {
		// Snapping is off (0) and the flags are 8, so decimal output drops trailing zeros and
		// architectural output hides zero feet and zero inches. Fractions use style 2, e.g. 7
		// 3/8".
		return formatValue(i_length, i_units, i_precision, 0d, 
			(1 << 3), '.', 2, false, false, 1d);
	}

	/**
	 * Formats a length measurement, in a particular format.
	 * 
	 * @param i_length				Length/value to format
	 * @param i_type				Format: 1 scientific, 2 decimal, 3 engineering (feet and decimal inches), 4 architectural
	 * @param i_accuracy			Number of decimal for decimal formats, and related (e.g. inches portion) for other formats
	 * @param i_snapVal				Snapping value
	 * @param i_bitFlags			Bit 2 strips leading zeros, bit 3 strips trailing zeros; for architectural values the lowest 
	 * 								two bits select which zero feet and inches parts are shown
	 * @param i_decimalMark			The mark used in decimal numbers
	 * @param i_fractionStyle		The style used for fractions, see formatFeetInches
	 * @param i_trailingSpaces		See formatFeetInches
	 * @param i_stacked				See formatFeetInches
	 * @param i_fractionFactor		See formatFeetInches
	 */
	static String formatValue(double i_length, int i_type, int i_accuracy, double i_snapVal, 
			int i_bitFlags, char i_decimalMark, int i_fractionStyle,
			boolean i_trailingSpaces, boolean i_stacked, double i_fractionFactor) {

		String result = null;
		// Bit 2 (value 4) is passed on as strip-leading-zeros and bit 3 (value 8) as
		// strip-trailing-zeros.
		boolean bStripLeadingZeros = ((i_bitFlags & (1 << 2)) != 0);
		boolean bStripTrailingZeros = ((i_bitFlags & (1 << 3)) != 0);
		
		// Format the text based on the given type
		switch (i_type) {
		// A type outside 1 to 4 leaves result null.
		case 1:		// Scientific
			result = formatScientific(i_accuracy, i_length, i_snapVal);
			break;
		case 2:		// Decimal
			result = formatDecimal(bStripLeadingZeros, bStripTrailingZeros, i_accuracy, i_length, i_snapVal, i_decimalMark);
			break;
		case 3:		// Engineering
		{
			// floor keeps the inch remainder non-negative: 150.5 gives 12'-6.5" and -5 gives
			// -1'-7".
			int feet = (int)Math.floor(i_length / 12d);
			// Inches here always use '.', whatever decimal mark was passed in.
			String inchStr = formatDecimal(bStripLeadingZeros, bStripTrailingZeros, i_accuracy, i_length - feet * 12d, i_snapVal, '.');

			// Format the full details
			if (feet != 0) result = String.format("%d'-%s\"", feet, inchStr);
			else result = String.format("%s\"", inchStr);
		}
			break;
		case 4:		// Architectural
		{
			// Low bits 0 hide both zero parts, 1 keeps both, 2 keeps only zero feet, 3 keeps only
			// zero inches.
			int zeroFlags = i_bitFlags & 3;
			boolean keepZeroFeet = zeroFlags == 1 || zeroFlags == 2;
			boolean keepZeroInches = zeroFlags == 1 || zeroFlags == 3;
			
			result = formatFeetInches(i_length, i_accuracy, i_snapVal, i_fractionStyle, i_trailingSpaces, 
					i_stacked, keepZeroFeet, keepZeroInches, i_fractionFactor);
		}
			break;
		
		}
		
		// finished?
		return result;
	}
	
	/**
	 * 
	 * @param i_accuracy	Number of digits after the decimal mark
	 */
	static String formatScientific(int i_accuracy, double i_length, double i_snapVal) {

		double gvValue = i_length;
		
		if(Math.abs(i_snapVal) > 1e-10) {
			gvValue = round(i_length / i_snapVal) * i_snapVal;	
		}
		
		// The doubled % gives a literal %, so accuracy 2 yields "%.2E" and 1234.5 prints as
		// 1.23E+03.
		String fpStr = String.format("%%.%dE", i_accuracy);
		
		return String.format(fpStr, gvValue);
		
	}

	/**
	 * 
	 * @param i_bStripLeadingZeros		Whether to strip zeros before the decimal mark
	 * @param i_bStripTrailingZeros		Whether to strip zeros (and a bare decimal mark) at the end
	 */
	static String formatDecimal(boolean i_bStripLeadingZeros, boolean i_bStripTrailingZeros, 
		int i_accuracy, double i_length, double i_snapVal, char i_decimalMark) {
		int leadingStripped = 0;
		int trailingStripped = 0;		
	
		// Snap the value
		double gvValue = i_length;
		
		// Same snapping as formatFeetInches: a near-zero snap value disables it.
		if(Math.abs(i_snapVal) > 1e-10) {
			gvValue = round(i_length / i_snapVal) * i_snapVal;	
		}
		
		// Format in decimal, with '.' whatever the device's locale
		String fpStr = String.format("%%.%df", i_accuracy);
		String result = String.format(Locale.US, fpStr, gvValue);
		
		// Strip leading
		if(i_bStripLeadingZeros) {
			int n = result.length();
			
			// Only zeros before the first non-zero character or the '.' are removed: "0.50"
			// becomes ".50". A leading '-' stops the scan, so negative values keep their zero.
			for (int i = 0; i < n; i++) {
				if((result.charAt(i) == '.')) {
					break;
				}
				
				if(result.charAt(i) == '0') leadingStripped++;
				else break;
			}
			
			if (leadingStripped > 0) {
				result = result.substring(leadingStripped);
			}
		}
		
		// Strip trailing
		if (i_bStripTrailingZeros && i_accuracy > 0) {
			int n = result.length();
			
			for(int i = 0; i < n;i++) {
				// The mark itself is removed once every digit after it was a zero: "12.500"
				// becomes "12.5" and "12.000" becomes "12".
				if(result.charAt(n - i - 1) == '.') {
					trailingStripped++;
					break;
				}
				
				if(result.charAt(n - i - 1) == '0') trailingStripped++;
				else break;
			}
			
			if(trailingStripped > 0) {
				result = result.substring(0, n - trailingStripped);
			}
		}
		
		// Set empty string "0"
		if(result.length() <= 0) result = "0";
			
		// Set the given decimal mark - NOTE: character 0 is "null" which disables it
		if (i_decimalMark != 0) {
			// The mark is replaced only after stripping, because both stripping loops look for
			// '.'.
			result = result.replace('.', i_decimalMark);
		}
		return result;
	}
	
	/**
	 * Finds the closest fraction to a decimal value, no larger than the given accuracy 2^i_accuracy
	 * 
	 * @param o_fr		Output value of fraction
	 */
	static void toFraction(double i_val, Fraction o_fr, int i_accuracy) {
		// Convert i_val to a non-negative value
		boolean bNegativeInput = false;
		
		// Rounding works on the magnitude so halves round away from zero for both signs. Only the
		// whole part gets the sign back.
		if(i_val < 0) {
			i_val = -i_val;
			bNegativeInput = true;
		}
		
		// Find the closest fraction
		o_fr.denominator = 1 << i_accuracy;
		
		// The value is rounded to the nearest 1/2^accuracy: accuracy 4 turns 7.38 into 118/16 =
		// 7.375, whole 7, numerator 6.
		double roundedDecimal = round(i_val * o_fr.denominator) / o_fr.denominator;
		o_fr.whole = (int)Math.floor(roundedDecimal);
		// When rounding reaches the next whole number (7.99 becomes 8.0), numerator is 0 and the
		// denominator stays 2^accuracy.
		o_fr.numerator = (int)round((roundedDecimal - o_fr.whole) * o_fr.denominator);
		
		// Simplify the fraction
		while(o_fr.numerator % 2 == 0 && o_fr.numerator != 0) {
			o_fr.numerator /= 2;
			o_fr.denominator /=2;
		}
		
		if(bNegativeInput) {
			o_fr.whole = -o_fr.whole;
		}	
	}
	
	/**
	 * Formats area measurements, i.e. appends the suffix "sq. in." or "sq. ft." for the engineering and architectural formats
	 * @param i_area		Area to be formatted
	 * @param i_units		Format like: scientific, decimal, fractional/engineering or architectural
	 * @param i_precision	Number of decimal for decimal formats, and related (e.g. inches portion) for other formats
	 */
	public static String formatArea(double i_area, int i_units, int i_precision) {
		
		// Engineering areas are shown as decimal square inches.
		if(i_units == 3) {
			return String.format("%s sq. in.", formatLength(i_area, 2, i_precision));
		}
		else if (i_units == 4) {
			// Architectural areas are converted to square feet (12 × 12 = 144 square inches), e.g.
			// 288 gives 2 sq. ft.
			return String.format("%s sq. ft.", formatLength(i_area / 144, 2, i_precision));
		}
		else return formatLength(i_area, i_units, i_precision);
	}
}
