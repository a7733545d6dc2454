package com.example.clientapp.dgh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.valtazo.RESTLayer.cache.persistence.Settings;
import com.evrizo.calendar.CalendarAPI;

import java.util.Calendar;

/**
 * Pulls device calendar events into the app on a six-hourly alarm.
 */
public class DGHUpdateCalendarAlarmReceiver extends BroadcastReceiver
{
    public static final int ID = 20171204;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("CALENDAR", "Updating calendar");
        CalendarAPI calendar = new CalendarAPI();
        calendar.updateFromCalendarEvents(context);
    }

    public static void startInvocationAlarm(Context ctx)
    {
        Toast.makeText(ctx, "Starting Calendar Service", Toast.LENGTH_SHORT).show();
        new Settings(ctx);
        Intent myAlarm = new Intent(ctx, DGHUpdateCalendarAlarmReceiver.class);
        // The same fixed ID is used in stopInvocationAlarm, and FLAG_CANCEL_CURRENT keeps only one
        // scheduled alarm.
        PendingIntent recurringAlarm = PendingIntent.getBroadcast(ctx.getApplicationContext(), DGHUpdateCalendarAlarmReceiver.ID, myAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarms = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // The first run comes one minute after start (60000 ms). After that it runs about every 6
        // h: 1000*60*60*6 = 21600000 ms, well inside int range.
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + 1000 * 60, 1000 * 60 * 60 * 6, recurringAlarm);
    }

    public static void stopInvocationAlarm(Context ctx)
    {
        Toast.makeText(ctx, "Send Calendar Service Closed", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(ctx, DGHUpdateCalendarAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(ctx, DGHUpdateCalendarAlarmReceiver.ID, intent, 0);
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
