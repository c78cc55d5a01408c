package com.brirotix.simonviewapp;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Locale;

/**
 * Defines a file filter for the file dialog. This is used to
 * filter out files that are not of one of the given extensions.
 */
class ExtensionFileFilter implements FileFilter {
    final FileDialogActivity activity;
    final List<String> extensions;

    /**
     * Create an instance of this filter that filters by extensions, where any extension in the
     * list is used for filtering.
     * @param activity activity for which the filter is intended
     */
    ExtensionFileFilter(FileDialogActivity activity) {
        this.activity = activity;
        // The extension list is read once here. Later changes to the allowed extensions need a new
        // filter.
        extensions = activity.getAllowedExtensions();
    }

    /**
     * Checks if the given file should be included in the filter results.
     * @param pathname pathname to filter
     */
    @Override
    public boolean accept(File pathname) {
        // Hidden entries are always rejected, including hidden directories.
        if (!pathname.isHidden()) {
            if (pathname.isDirectory()) {
                return true;
            }
            // A null list means no filtering, so every visible file passes.
            if (extensions == null) {
                return true;
            }

            String filename = pathname.getName();

            // see if filename ends with one of the supplied extensions
            int dotpos = filename.lastIndexOf('.');
            // Names with no dot or only a leading dot, such as "notes" or ".nomedia", are
            // rejected. "Plan.DWG" is checked as "dwg", so the list must hold lower-case entries.
            if (dotpos > 0) {
                String ext = filename.substring(dotpos + 1).toLowerCase(Locale.ENGLISH);
                return extensions.contains(ext);
            }
        }

        return false;
    }
}
