package net.zalsatia.audioconverter.log;

import android.util.Log;

/**
 * Application log. Messages reach android.util.Log only while logging is enabled, which
 * MainActivity does when the application is debuggable.
 */
public class AppLog
{
    private static final String TAG = "AudioConverter";
    private static volatile boolean enabled;

    private AppLog()
    {
    }

    public static void setEnabled(boolean enabled)
    {
        AppLog.enabled = enabled;
    }

    public static boolean isEnabled()
    {
        return AppLog.enabled;
    }

    public static void d(String message)
    {
        AppLog.d(AppLog.TAG, message);
    }

    public static void d(String tag, String message)
    {
        if (AppLog.enabled)
        {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable)
    {
        if (AppLog.enabled)
        {
            Log.e(tag, message, throwable);
        }
    }
}
