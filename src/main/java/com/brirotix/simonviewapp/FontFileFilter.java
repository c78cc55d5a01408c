package com.brirotix.simonviewapp;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Defines an implementation of file filter for finding font files (i.e. TTF and TTC).
 */
class FontFileFilter implements FilenameFilter {
    final SettingsActivity activity;

    /**
     * Creates a new instance of the filter for the specified activity.
     * @param activity activity in which the filter is instantiated.
     */
    FontFileFilter(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Locale.US lower-casing makes the match case-insensitive, so "Arial.TTF" passes, without
        // locale-specific case rules.
        String lower = filename.toLowerCase(Locale.US);
        return lower.endsWith(".ttf") || lower.endsWith(".ttc");
    }
}
