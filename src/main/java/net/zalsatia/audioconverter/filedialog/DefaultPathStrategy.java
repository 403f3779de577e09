/*
 * Picks a starting directory and file name for a file dialog from remembered values, with
 * fallbacks. getDefaultDirectory tries the last directory, then external storage, then the data
 * directory, and returns the first that exists as a directory, or "/" if none does. An exception
 * in any step is swallowed so the next fallback is tried. getDefaultFileName prefers the initial
 * name, then the last name, then the last full name.
 */
package net.zalsatia.audioconverter.filedialog;

import android.os.Environment;

import java.io.File;

import net.zalsatia.audioconverter.io.Directory;

public class DefaultPathStrategy
{
    public String getDefaultDirectory(String lastDirectory)
    {
        try
        {
            if (Directory.exists(lastDirectory))
            {
                return lastDirectory;
            }
        }
        catch (Exception ignored)
        {
        }

        try
        {
            File externalStorage = Environment.getExternalStorageDirectory();
            String path = externalStorage.getPath();

            if (Directory.exists(path))
            {
                return path;
            }
        }
        catch (Exception ignored)
        {
        }

        try
        {
            File dataDirectory = Environment.getDataDirectory();
            String path = dataDirectory.getPath();

            if (Directory.exists(path))
            {
                return path;
            }
        }
        catch (Exception ignored)
        {
        }

        return "/";
    }

    public String getDefaultFileName(String initialFileName, String lastFileName, String lastFullFileName)
    {
        String defaultFileName = initialFileName;

        // Whitespace-only names count as blank, but a chosen name is returned untrimmed, so "
        // a.mp3" stays " a.mp3". When all three are blank the result is "" rather than null.
        if (defaultFileName == null || defaultFileName.trim().equals(""))
        {
            if (lastFileName != null && !lastFileName.trim().equals(""))
            {
                defaultFileName = lastFileName;
            }
            else if (lastFullFileName != null && !lastFullFileName.trim().equals(""))
            {
                defaultFileName = lastFullFileName;
            }
            else
            {
                defaultFileName = "";
            }
        }

        return defaultFileName;
    }
}
