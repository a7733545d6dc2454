package com.example.clientapp.dgh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.clientapp.reminders.ReminderSubsystem;
import com.example.clientapp.reminders.ReminderSync;
import com.valtazo.RESTLayer.cache.persistence.ReminderStruct;
import com.valtazo.RESTLayer.cache.persistence.RemindersDB;
import com.valtazo.RESTLayer.cache.persistence.UserDBEntry;
import com.valtazo.RESTLayer.marshalling.model.Reminders;
import com.valtazo.devices.DeviceManager;

import java.util.GregorianCalendar;
import java.util.List;

/**
 * Re-arms the app's alarms and re-syncs stored reminders. It does nothing unless a user is logged
 * in, and it never checks the intent action.
 */
public class DGHBootCompletedAlarm extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        UserDBEntry user = new UserDBEntry(context.getApplicationContext());

        if (user.isLoggedIn())
        {
            DGHRawDataAlarmReceiver.startInvocationAlarm(context);
            DGHUpdateCalendarAlarmReceiver.startInvocationAlarm(context);

            Log.d("UPDATING_REMINDER", "Updating Reminders list.");
            ReminderSubsystem.getInstance(context).resume();
            RemindersDB rdb = new RemindersDB(context);
            List<ReminderStruct> reminders  = rdb.getAllReminders();
            // A null list skips the sync, while an empty list still syncs an empty Reminders set.
            if (reminders != null)
            {
                Reminders rems = new Reminders();
                for (ReminderStruct rs : reminders)
                    rems.getReminders().add(rs.rm);

                ReminderSync.getInstance(context).sync(context, rems, new GregorianCalendar());
            }

            String devices = DeviceManager.getInstance(context.getApplicationContext()).toText();

            // Device-dependent alarms start only when DeviceManager reports non-empty text,
            // meaning at least one device is known.
            if (devices != null && !devices.equals(""))
            {
                DGHService.startInvocationAlarm(context);
                DGHSleepMeasurementService.startSleepMeasurementInvocationAlarm(context);
            }

            DGHFactoidAlarmReceiver.updateFactoidAlarm(context);
        }
    }
}
