/*
 * arm is shared with the package's other alarm receivers, which pass their own class and request
 * code.
 */
package com.example.clientapp.dgh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrizo.devices.IMUService;

import java.util.Calendar;

/**
 * Hourly alarm that keeps motion recording alive: when it fires and IMUService is not running, or
 * runs without tracking, the service is started.
 */
public class DGHService extends BroadcastReceiver
{
    public static final int ID = 20171125;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A running service that reports isTracking true is left alone, so repeated firings do not
        // restart it.
        IMUService imu = IMUService.getInstance();
        if (imu == null || !imu.isTracking())
            context.startService(new Intent(context, IMUService.class));
    }

    public static void startInvocationAlarm(Context ctx)
    {
        // First firing 3000 ms from now, then about hourly; inexact repeating lets the system
        // shift and batch firings.
        arm(ctx, DGHService.class, ID, Calendar.getInstance().getTimeInMillis() + 3000, AlarmManager.INTERVAL_HOUR);
    }

    /**
     * Arms a repeating alarm for the receiver. The fixed id with FLAG_CANCEL_CURRENT replaces any
     * earlier alarm of that receiver.
     */
    static void arm(Context ctx, Class<? extends BroadcastReceiver> receiver, int id, long first, long interval)
    {
        PendingIntent recurringAlarm = PendingIntent.getBroadcast(ctx.getApplicationContext(), id, new Intent(ctx, receiver), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads first as wall-clock milliseconds and wakes a sleeping device.
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, first, interval, recurringAlarm);
    }
}
