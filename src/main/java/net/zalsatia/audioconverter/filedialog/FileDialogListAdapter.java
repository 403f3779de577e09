/*
 * A SimpleAdapter for file dialog rows that decides which rows can be clicked, using a bit mask of
 * ItemType flags. Each row map carries an Integer type under ITEM_TYPE, and a row is enabled when
 * its type bit is in the mask. Changing the mask refreshes the list.
 */
package net.zalsatia.audioconverter.filedialog;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class FileDialogListAdapter extends SimpleAdapter
{
    public static final String ITEM_LABEL = "key";
    public static final String ITEM_IMAGE = "image";
    public static final String ITEM_PATH = "path";
    public static final String ITEM_TYPE = "type";

    /**
     * Item types that are considered enabled.
     */
    private int enabledItemTypes = ItemType.ROOT | ItemType.PARENT_FOLDER | ItemType.FOLDER | ItemType.FILE;

    public FileDialogListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
    }

    /**
     * Sets the item types that are considered enabled.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setEnabledItemTypes(int enabledItemTypes)
    {
        this.enabledItemTypes = enabledItemTypes;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the item types that are considered enabled.
     *
     * @return Item types that are considered enabled.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int getEnabledItemTypes()
    {
        return this.enabledItemTypes;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // True only when all four bits are set. With FOLDER|FILE (12) it returns false, so the
        // list asks isEnabled for each row.
        return (this.enabledItemTypes & ItemType.ALL) == ItemType.ALL;
    }

    @Override
    public boolean isEnabled(int position)
    {
        Map<String, Object> item = (Map<String, Object>)this.getItem(position);

        if (item != null)
        {
            // Every row map must hold an Integer under ITEM_TYPE, since a missing entry throws on
            // unboxing. Example: mask 12 and a PARENT_FOLDER row (2) give 12 & 2 = 0, so that row
            // is disabled.
            int type = (Integer)item.get(FileDialogListAdapter.ITEM_TYPE);

            return (this.enabledItemTypes & type) != 0;
        }

        return false;
    }
}
