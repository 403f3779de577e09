package net.zalsatia.audioconverter.io;

import java.io.File;
import java.util.Comparator;

/**
 * Compares file paths, for case-insensitive sorting. Passing null file objects will not cause an exception to be
 * thrown.
 */
public class FileComparator implements Comparator<File>
{
    @Override
    public int compare(File lhs, File rhs)
    {
        // Nulls sort before any file, and two nulls are equal.
        if (lhs == null && rhs == null)
        {
            return 0;
        }
        if (lhs != null && rhs == null)
        {
            return 1;
        }
        if (lhs == null && rhs != null)
        {
            return -1;
        }
        else
        {
            // Lower-casing the whole path makes "B.mp3" sort after "a.mp3".
            String lhsFileName = lhs.getPath().toLowerCase();
            String rhsFileName = rhs.getPath().toLowerCase();

            return lhsFileName.compareTo(rhsFileName);
        }
    }
}
