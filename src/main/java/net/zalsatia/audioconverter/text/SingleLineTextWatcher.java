package net.zalsatia.audioconverter.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Removes the line breaks that are typed or pasted into a text field, so it holds a single line.
 */
public class SingleLineTextWatcher implements TextWatcher
{
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String text = s.toString();
        String singleLine = text.replaceAll("[\r\n]", "");

        // The replacement calls this method again, and then there is nothing left to remove.
        if (!singleLine.equals(text))
        {
            s.replace(0, s.length(), singleLine);
        }
    }
}
