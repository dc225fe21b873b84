package com.quadarix.bobbleapp.prompts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

/**
 * This class contains helper functions to create notification channels.
 *
 */
public class NotificationChannels
{
    /** Channel ID for high priority notifications. */
    public static final String BOBBLE = "com.quadarix.bobbleapp.HIGH";

    /** Channel ID for medium priority notifications. */
    public static final String DEFAULT = "com.quadarix.bobbleapp.MEDIUM";

    /** Channel ID for low priority notifications. */
    public static final String BG_SERVICE = "com.quadarix.bobbleapp.LOW";

    /**
     * Creates the high, medium and low priority notification channels on API 26 and newer devices.
     */
    public static void createNotificationChannels(final Context context)
    {
        // Get notification manager
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Return if invalid notification manager
        if(notificationManager == null)
            return;

        // Notification channels exist only on API 26 and newer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Create high priority notification channel
            final NotificationChannel bobbleNotificationChannel = new NotificationChannel(BOBBLE, "High Priority",
                            NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose ID already exists leaves its importance and behavior
            // settings as they are, so changes here reach only fresh installs unless the channel
            // ID changes. On API 26 and newer, a notification posted to one of these IDs before
            // its channel exists is not shown.
            bobbleNotificationChannel.enableLights(false);
            bobbleNotificationChannel.enableVibration(true);
            bobbleNotificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(bobbleNotificationChannel);

            // Create medium priority notification channel
            final NotificationChannel defaultNotificationChannel = new NotificationChannel(DEFAULT, "Medium Priority",
                            NotificationManager.IMPORTANCE_DEFAULT);
            defaultNotificationChannel.enableLights(false);
            defaultNotificationChannel.enableVibration(true);
            defaultNotificationChannel.setLightColor(Color.RED);
            defaultNotificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(defaultNotificationChannel);

            // Create low priority notification channel
            final NotificationChannel lowNotificationChannel = new NotificationChannel(BG_SERVICE, "Low Priority",
                    NotificationManager.IMPORTANCE_LOW);
            lowNotificationChannel.enableLights(false);
            // The low channel neither vibrates nor shows a badge, so notifications posted to it
            // stay quiet.
            lowNotificationChannel.enableVibration(false);
            lowNotificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(lowNotificationChannel);
        }
    }
}
