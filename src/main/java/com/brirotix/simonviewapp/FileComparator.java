package com.brirotix.simonviewapp;

import java.util.Comparator;

/**
 * Compares two files based on the current sorting settings.
 */
class FileComparator implements Comparator {
    final FileDialogActivity activity;

    /**
     * Creates a new instance of the comparator for the given activity.
     * @param activity activity in which the comparator is used
     */
    FileComparator(FileDialogActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Directories always sort before files, whatever sortAscending is. The negation below only
     * applies when both items are the same kind.
     */
    public int compareItems(FileItem item1, FileItem item2) {
        // Starting at 1 places a file after a directory without an explicit assignment in that
        // branch.
        int result = 1;
        
        if (item1.directory && !item2.directory) {
            // if comparing folder with file, then it always comes before the file (item1 is before item2 => result < 0)
            result = -1;
        }
        else if (!item1.directory && item2.directory) {
            // if comparing file with folder, then it always comes after the folder (item1 is after item2 => result > 0)
        }
        else {
            // if comparing two files or two folders, then do natural comparison.
            if (activity.sortType == 1) {
                // Date sort needs a non-null modified on both items, or compareTo throws.
                result = item1.modified.compareTo(item2.modified);
            }
            else if (activity.sortType == 2) {
                int dotindex1 = item1.displayName.lastIndexOf('.');
                int dotindex2 = item2.displayName.lastIndexOf('.');
                
                // An index of 0 counts as no extension, the same as -1. So ".profile" sorts with
                // extension-less names.
                if (dotindex1 > 0 && dotindex2 > 0) {
                    String ext1 = item1.displayName.substring(dotindex1 + 1);
                    String ext2 = item2.displayName.substring(dotindex2 + 1);
                    
                    // Extensions compare case-insensitively. "a.PDF" and "b.pdf" tie and fall back
                    // to the full name.
                    result = ext1.compareToIgnoreCase(ext2);
                    if (result == 0) {
                        // if extensions are the same, then sort by name
                        result = item1.displayName.compareToIgnoreCase(item2.displayName);
                    }
                }
                else if (dotindex1 > 0) {
                    // item 1 has an extension, so it should come after (i.e. sort "abc" before "abc.pdf")
                    result = 1;    // item1 is after item2
                }
                else if (dotindex2 > 0) {
                    // item 2 has an extension, so it should come after (i.e. sort "abc" before "abc.pdf")
                    result = -1;    // item1 is before item2
                }
                else {
                    // no extensions, do natural comparison.
                    result = item1.displayName.compareToIgnoreCase(item2.displayName);
                }
            }
            else {
                result = item1.displayName.compareToIgnoreCase(item2.displayName);
            }
            
            if (!activity.sortAscending) {
                result = -result;
            }
        }
        
        return result;
    }

    /**
     * Compares two file objects based on the current settings and returns the result.
     */
    @Override
    public int compare(Object item1, Object item2) {
        // The raw Comparator casts both arguments, so the sorted list must hold only FileItem
        // objects.
        return compareItems((FileItem) item1, (FileItem) item2);
    }
}
