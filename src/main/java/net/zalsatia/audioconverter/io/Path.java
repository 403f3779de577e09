/*
 * String helpers that split a path at the last File.separator and at the last dot. A dot starts an
 * extension only when it lies after the last separator.
 */
package net.zalsatia.audioconverter.io;

import java.io.File;

public class Path
{
    public static String getFileName(String file)
    {
        String fileName = file;
        // Without a separator the whole input is the name. A null input throws.
        int lastSeparator = file.lastIndexOf(File.separator);

        if (lastSeparator >= 0)
        {
            fileName = file.substring(lastSeparator + 1);
        }

        return fileName;
    }

    public static String getFileNameWithoutExtension(String file)
    {
        int extensionStartPos = file.lastIndexOf(".");
        int nameStartPos = file.lastIndexOf(File.separator);
        nameStartPos = nameStartPos >= 0 ? nameStartPos + 1 : 0;
        // Example: in "/a.b/song" the dot is at 2 and the name starts at 5, so the name runs to
        // the end: "song". "/x/song.mp3" also gives "song".
        int nameEndPos = extensionStartPos >= nameStartPos ? extensionStartPos : file.length();
        String fileName = file.substring(nameStartPos, nameEndPos);

        return fileName;
    }

    /**
     * The result keeps the leading dot ("song.mp3" gives ".mp3"), and is "" when the file name has
     * no dot ("/a.b/c" gives "").
     */
    public static String getExtension(String file)
    {
        String extension = "";
        int extensionStartPos = file.lastIndexOf(".");

        if (extensionStartPos > file.lastIndexOf(File.separator))
        {
            extension = file.substring(extensionStartPos);
        }

        return extension;
    }

    public static String getDirectoryName(String file)
    {
        File filePath = new File(file);

        // Null when the path has no parent part, such as "song.mp3".
        return filePath.getParent();
    }
}
