/*
 * Stores whether the EULA was accepted as one boolean in a private SharedPreferences file. Both
 * methods use the same file and key, and a missing entry reads as not accepted.
 */
package net.zalsatia.audioconverter.eula;

import android.content.Context;
import android.content.SharedPreferences;

public class EulaUtil
{
    private static final String SHARED_PREFERENCES_NAME = "net.zalsatia.audioconverter";
    private static final String EULA_ACCEPTED = "EULA_ACCEPTED";

    private EulaUtil()
    {
    }

    public static boolean isEulaAccepted(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(EulaUtil.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        return preferences.getBoolean(EulaUtil.EULA_ACCEPTED, false);
    }

    public static void setEulaAccepted(Context context, boolean accepted)
    {
        SharedPreferences preferences = context.getSharedPreferences(EulaUtil.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(EulaUtil.EULA_ACCEPTED, accepted);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later isEulaAccepted call already sees the new value.
        editor.apply();
    }
}
