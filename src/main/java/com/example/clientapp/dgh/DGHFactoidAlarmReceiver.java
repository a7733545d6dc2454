/*
 * Arms a daily alarm and, when it fires, opens FactoidActivity.
 */
package com.example.clientapp.dgh;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.clientapp.factoid.FactoidActivity;
import com.example.clientapp.reminders.ReminderSync;

import java.util.GregorianCalendar;

/**
 * Daily alarm, at 10:00, that shows the factoid of the day.
 */
public class DGHFactoidAlarmReceiver extends BroadcastReceiver
{
    public static final int ID = 20171205;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A receiver's context is not an Activity, so starting one needs FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, FactoidActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void updateFactoidAlarm(Context ctx)
    {
        // First firing is the next 10:00 after now: at 09:30 today's, at exactly 10:00 tomorrow's.
        DGHService.arm(ctx, DGHFactoidAlarmReceiver.class, ID, ReminderSync.nextAt(new GregorianCalendar(), 10, 0).getTimeInMillis(), AlarmManager.INTERVAL_DAY);
    }
}
