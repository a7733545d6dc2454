/*
 * Syncs two reminders into alarms with a fixed current time and checks the result. Each reminder
 * is armed at the next occurrence of its HH:mm time after that moment. Daily reminders repeat
 * every 24 hours and the others fire once. Firing an alarm posts a notification on the reminder
 * channel with the reminder's text.
 */
package com.example.clientapp.reminders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.example.clientapp.TestHost;
import com.valtazo.RESTLayer.marshalling.model.Reminder;
import com.valtazo.RESTLayer.marshalling.model.Reminders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderSyncTest
{
    Context context = RuntimeEnvironment.getApplication();

    static Reminder reminder(long id, String text, String time, boolean daily)
    {
        Reminder rm = new Reminder();
        rm.setId(id);
        rm.setText(text);
        rm.setTime(time);
        rm.setDaily(daily);
        return rm;
    }

    @Test
    public void eachReminderFiresAtItsNextTimeWithItsText()
    {
        Reminders reminders = new Reminders();
        reminders.getReminders().add(reminder(1, "Take a walk", "08:30", true));
        reminders.getReminders().add(reminder(2, "Go to bed", "23:00", false));
        // The test calls resume() before sync and keeps the subsystem running through the firing
        // below.
        ReminderSubsystem.getInstance(context).resume();
        // The last argument is the current time, 9:00. GregorianCalendar months count from 0, so
        // 11 stands for December.
        ReminderSync.getInstance(context).sync(context, reminders, new GregorianCalendar(2026, 11, 16, 9, 0));

        List<ShadowAlarmManager.ScheduledAlarm> alarms = TestHost.alarms(context).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // The first alarm is taken as bed: 23:00 is still ahead at 9:00, so it fires the same day,
        // while 08:30 has passed and moves to the next day.
        ShadowAlarmManager.ScheduledAlarm bed = alarms.get(0), walk = alarms.get(1);
        assertEquals(new GregorianCalendar(2026, 11, 16, 23, 0).getTimeInMillis(), bed.triggerAtTime);
        // An interval of 0 is a one-shot alarm, used for the non-daily reminder.
        assertEquals(0, bed.interval);
        assertEquals(new GregorianCalendar(2026, 11, 17, 8, 30).getTimeInMillis(), walk.triggerAtTime);
        // 86400000 ms, so the daily reminder repeats every day.
        assertEquals(24 * 3600 * 1000, walk.interval);

        TestHost.alarms(context).fireAlarm(bed);
        // The receiver's work runs on the main looper, so the looper is idled before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(ReminderSubsystem.CHANNEL_ID, shown.get(0).getChannelId());
        assertEquals("Go to bed", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
