package net.zalsatia.audioconverter.filedialog;

/**
 * File selection mode.
 */
public class SelectionMode
{
    /**
     * Create mode.
     */
    public static final int MODE_CREATE = 0;
    /**
     * Open mode.
     */
    public static final int MODE_OPEN = 1;
}
