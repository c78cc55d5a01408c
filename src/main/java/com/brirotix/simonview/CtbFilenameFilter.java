/*
 * Accepts directory entries whose names end in .ctb, ignoring case by lower-casing with an English
 * locale.
 */
package com.brirotix.simonview;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

class CtbFilenameFilter implements FilenameFilter {
		final PlotOptionsListener owner;
		CtbFilenameFilter(PlotOptionsListener owner) {
			this.owner = owner;
		}
		
		@Override
		public boolean accept(File dir, String filename) {
			return filename.toLowerCase(Locale.ENGLISH).endsWith(".ctb");
		}
	}
