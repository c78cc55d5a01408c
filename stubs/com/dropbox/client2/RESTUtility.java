package com.dropbox.client2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Dropbox SDK's REST helper: parseDate reads the modified time that the API
 * stand-in writes.
 */
public class RESTUtility {
	static SimpleDateFormat format() {
		// This stub's own pattern; the SDK reads RFC 1123 dates.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US);
	}

	public static Date parseDate(String date) {
		try {
			return format().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
