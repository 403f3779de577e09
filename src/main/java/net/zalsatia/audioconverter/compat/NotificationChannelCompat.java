/*
 * Registers a notification channel through a nested Builder. The constructor only stores the
 * context, id, name and importance, and build hands them to the NotificationManager, so the
 * channel exists only once build is called. The outer class is never instantiated.
 */
package net.zalsatia.audioconverter.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates a notification channel on API 26 and later; earlier versions have no channels.
 */
public class NotificationChannelCompat
{
    private NotificationChannelCompat()
    {
    }

    public static class Builder
    {
        private final Context context;
        private final String id;
        private final CharSequence name;
        private final int importance;

        public Builder(Context context, String id, CharSequence name, int importance)
        {
            this.context = context;
            this.id = id;
            this.name = name;
            this.importance = importance;
        }

        public void build()
        {
            // NotificationChannel and createNotificationChannel exist only from API 26 (O), so on
            // older versions build returns without touching them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new NotificationChannel(id, name, importance));
            }
        }
    }
}
