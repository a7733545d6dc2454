/*
 * Reuses DGHService's onReceive check under its own class and request code.
 */
package com.example.clientapp.dgh;

import android.app.AlarmManager;
import android.content.Context;

import com.example.clientapp.reminders.ReminderSync;

import java.util.GregorianCalendar;

/**
 * Nightly alarm, at 23:00, that makes sure IMUService records through the night.
 */
public class DGHSleepMeasurementService extends DGHService
{
    public static final int ID = 20171126;

    public static void startSleepMeasurementInvocationAlarm(Context ctx)
    {
        // Its own class and id keep this nightly alarm from replacing the hourly one; the first
        // firing is the next 23:00.
        arm(ctx, DGHSleepMeasurementService.class, ID, ReminderSync.nextAt(new GregorianCalendar(), 23, 0).getTimeInMillis(), AlarmManager.INTERVAL_DAY);
    }
}
