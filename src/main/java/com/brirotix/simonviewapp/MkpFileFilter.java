package com.brirotix.simonviewapp;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts the markup files of one drawing: "name.ext.<markup>.mkp" for the prefix "name.ext.".
 */
class MkpFileFilter implements FilenameFilter {
    final ImageSelectorActivity activity;
    private final String prefix;

    MkpFileFilter(ImageSelectorActivity activity, String prefix) {
        this.activity = activity;
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith(prefix) && filename.toLowerCase(Locale.US).endsWith(".mkp");
    }
}
