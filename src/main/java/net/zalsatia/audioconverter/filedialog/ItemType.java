package net.zalsatia.audioconverter.filedialog;

/**
 * Types of items in the list.
 */
public class ItemType
{
    /**
     * All item types combined.
     */
    public static final int ALL = 15;
    /**
     * Root item.
     */
    public static final int ROOT = 1;
    /**
     * Parent folder item.
     */
    public static final int PARENT_FOLDER = 2;
    /**
     * Folder items.
     */
    public static final int FOLDER = 4;
    /**
     * File items.
     */
    public static final int FILE = 8;
}
