/*
 * sync wraps each Reminder in a broadcast back to this class, with id and text as extras, armed at
 * the time nextAt computes; onReceive reads those extras to post the notification. nextAt also
 * gives the DGH alarms their daily start.
 */
package com.example.clientapp.reminders;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtazo.RESTLayer.marshalling.model.Reminder;
import com.valtazo.RESTLayer.marshalling.model.Reminders;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Arms an alarm for each reminder at its next time, and, as the receiver of those alarms, shows
 * the reminder's text as a notification.
 */
public class ReminderSync extends BroadcastReceiver
{
    static final String EXTRA_ID = "id";
    static final String EXTRA_TEXT = "text";

    public static ReminderSync getInstance(Context context)
    {
        // Stateless: the context is unused and each call returns a new object.
        return new ReminderSync();
    }

    /**
     * Each reminder's alarm is set at its "HH:mm" after the given moment, today or else tomorrow;
     * a daily one repeats every day. An alarm set before for the same reminder id is replaced.
     */
    public void sync(Context context, Reminders reminders, GregorianCalendar now)
    {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Only sets alarms; a reminder absent from this list keeps any alarm an earlier sync
        // armed.
        for (Reminder rm : reminders.getReminders())
        {
            // "07:30" gives hour 7, minute 30; text without ':' or with non-digits throws and
            // leaves later reminders unset.
            String[] time = rm.getTime().split(":");
            long when = nextAt(now, Integer.parseInt(time[0]), Integer.parseInt(time[1])).getTimeInMillis();
            Intent intent = new Intent(context, ReminderSync.class).putExtra(EXTRA_ID, (int) rm.getId()).putExtra(EXTRA_TEXT, rm.getText());
            // The id cast to int is the request code and, in onReceive, the notification id, so a
            // later firing replaces the shown notification.
            PendingIntent alarm = PendingIntent.getBroadcast(context.getApplicationContext(), (int) rm.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

            if (rm.isDaily())
                alarms.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, alarm);
            else
                alarms.set(AlarmManager.RTC_WAKEUP, when, alarm);
        }
    }

    /**
     * The first moment at hour:minute that comes after the given one.
     */
    public static GregorianCalendar nextAt(GregorianCalendar after, int hour, int minute)
    {
        // Works on a clone, leaving the caller's calendar unchanged. After 22:15, 23:00 gives that
        // day; after exactly 23:00:00.000 it gives the next day, since equal is not after.
        GregorianCalendar next = (GregorianCalendar) after.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(after))
            next.add(Calendar.DAY_OF_MONTH, 1);
        return next;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Notification notification = new Notification.Builder(context, ReminderSubsystem.CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("Reminder")
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .build();
        context.getSystemService(NotificationManager.class).notify(intent.getIntExtra(EXTRA_ID, 0), notification);
    }
}
