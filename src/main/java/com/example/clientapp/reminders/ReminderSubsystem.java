/*
 * Registers the notification channel that ReminderSync posts reminders on.
 */
package com.example.clientapp.reminders;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification channel that reminders show on.
 */
public class ReminderSubsystem
{
    public static final String CHANNEL_ID = "reminders";

    private final Context context;

    private ReminderSubsystem(Context context)
    {
        this.context = context;
    }

    public static ReminderSubsystem getInstance(Context context)
    {
        // Each call builds a new instance holding the application context.
        return new ReminderSubsystem(context.getApplicationContext());
    }

    public void resume()
    {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Must run before reminders fire, as notifications on a missing channel are not shown;
        // repeating it with equal values changes nothing.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
    }
}
