/*
 * Static helpers that create, rename, delete and test directories through java.io.File.
 * createDirectory reports failure by throwing, while move and delete return false. A deep delete
 * empties subdirectories before removing them.
 */
package net.zalsatia.audioconverter.io;

import java.io.File;
import java.io.IOException;

public class Directory
{
    public static void createDirectory(String directoryPath, boolean deep) throws IOException
    {
        File directory = new File(directoryPath, "");
        boolean result;

        if (deep)
        {
            result = directory.mkdirs();
        }
        else
        {
            result = directory.mkdir();
        }

        // mkdir and mkdirs also return false when the directory already exists, so that case
        // throws too.
        if (!result)
        {
            throw new IOException(String.format("Could not create '%s' directory.", directoryPath));
        }
    }

    /**
     * Returns false when the rename fails, for example when the target exists or lies on another
     * file system.
     */
    public static boolean move(String srcDirName, String destDirName)
    {
        File srcDir = new File(srcDirName, "");
        File destDir = new File(destDirName, "");

        return srcDir.renameTo(destDir);
    }

    public static boolean delete(String path, boolean deep)
    {
        File directory = new File(path, "");
        File[] files = directory.listFiles();

        // listFiles returns null when the path is not a readable directory, and the loop is then
        // skipped.
        if (files != null)
        {
            for (File file : files)
            {
                // Without deep, a subdirectory is removed only if it is already empty. Failures
                // here are ignored, but they leave entries behind, so the final delete returns
                // false.
                if (deep && file.isDirectory())
                {
                    Directory.delete(file.getPath(), true);
                }
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }

        // False when the directory is missing or still holds entries.
        return directory.exists() && directory.delete();
    }

    public static boolean exists(String directory)
    {
        boolean exists = false;

        if (directory != null)
        {
            File file = new File(directory);

            exists = file.exists() && file.isDirectory();
        }

        return exists;
    }
}
