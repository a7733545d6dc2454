/*
 * Checks what the boot broadcast arms, based on the CACHE database. With a user row, two reminders
 * and a gyroscope, boot schedules every DGH alarm plus one ReminderSync alarm per reminder, and
 * creates the reminder notification channel. With no user table at all, it arms nothing.
 */
package com.example.clientapp.dgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.example.clientapp.TestHost;
import com.example.clientapp.reminders.ReminderSubsystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DGHBootCompletedAlarmTest
{
    Context context = RuntimeEnvironment.getApplication();

    List<String> bootAndListAlarms()
    {
        // Broadcasts and then idles, so the boot receiver runs on the main looper before the
        // alarms are read.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> receivers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : TestHost.alarms(context).getScheduledAlarms())
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        Collections.sort(receivers);
        return receivers;
    }

    @Test
    public void bootWithUserArmsEveryAlarm()
    {
        // Two reminder rows, one daily and one not, give one ReminderSync alarm each.
        TestHost.cache(context, "CREATE TABLE user(name TEXT)", "INSERT INTO user VALUES('ana')",
                "CREATE TABLE reminders(id INTEGER, text TEXT, time TEXT, daily INTEGER)",
                "INSERT INTO reminders VALUES(1, 'Walk', '08:30', 1)", "INSERT INTO reminders VALUES(2, 'Sleep', '23:00', 0)");
        // Adds a gyroscope to the shadow SensorManager before boot, as part of the full setup in
        // which every alarm is expected.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));

        assertEquals(List.of(".dgh.DGHFactoidAlarmReceiver", ".dgh.DGHRawDataAlarmReceiver", ".dgh.DGHService", ".dgh.DGHSleepMeasurementService",
                ".dgh.DGHUpdateCalendarAlarmReceiver", ".reminders.ReminderSync", ".reminders.ReminderSync"), bootAndListAlarms());
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(ReminderSubsystem.CHANNEL_ID));
    }

    @Test
    public void bootWithoutUserArmsNothing()
    {
        // No CACHE rows were written, so there is no user and the list must be empty.
        assertEquals(List.of(), bootAndListAlarms());
    }
}
