package com.example.clientapp.dgh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.valtazo.RESTLayer.cache.persistence.Settings;
import com.valtazo.RESTLayer.callbacks.AddEventsCallback;
import com.valtazo.RESTLayer.exceptions.HTTPException;
import com.valtazo.RESTLayer.marshalling.model.Event;
import com.valtazo.RESTLayer.marshalling.model.Events;
import com.evrizo.devices.GPSListener;
import com.evrizo.persistence.RawDataEventStruct;
import com.evrizo.persistence.RawDataEventsDB;
import com.evrizo.rest.LiteClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Periodic receiver that uploads queued RAW_DATA events in batches of at most seven. bIsSending
 * stops a new alarm from starting a second upload chain while one is in flight.
 */
public class DGHRawDataAlarmReceiver extends BroadcastReceiver
{
    public static final int ID = 20171124;
    /**
     * Stays true for the whole chain of batches. Every path that ends the chain must reset it, or
     * every later alarm is skipped. It is static, so it holds per process only.
     */
    protected static boolean bIsSending = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The location refresh runs on every alarm, even when the upload is skipped.
        GPSListener.get(context).updateLocationInfo();

        if (isWiFiConnected(context) && !bIsSending)
        {
            Log.d("IMU_SERVICE", "CHECKING RAW DATA");
            sendRawData(context);
        }
        else
        if (!bIsSending)
        {
            Log.d("IMU_SERVICE", "WIFI OFF Skipping send data");
        }
        else
        {
            Log.d("IMU_SERVICE", "Sending data already. Skipping alarm");
        }
    }

    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Sends one batch. The callback deletes the batch and calls this again until no RAW_DATA event
     * is left.
     */
    public static void sendRawData(Context context)
    {
        bIsSending = true;

        RawDataEventsDB raw_db = new RawDataEventsDB(context);
        List<RawDataEventStruct> raw_events  = raw_db.getEventsFromType("RAW_DATA");

        List<RawDataEventStruct> rest_events = new ArrayList<RawDataEventStruct>();
        List<String> keys = new ArrayList<String>();

        Events evs = new Events();

        for (int i = 0; raw_events != null && i < raw_events.size(); ++i)
        {
            Event e = RawDataEventStruct.eventFromStruct(raw_events.get(i));
            evs.getEvents().add(e);
            keys.add(raw_events.get(i).key);
            // Index 6 is the seventh element, so a batch never exceeds 7 events. keys mirror the
            // batch so that exactly those rows are deleted later.
            if (i == 6)
            {
                break; // do 7 max.
            }
        }

        if (evs.getEvents().size() > 0 && DGHConnectivityChangeListener.isOnline(context))
        {
            Log.d("IMU_SERVICE", "SENDING RAW DATA");
            LiteClient lc = LiteClient.getInstance();
            lc.addEvents(context, evs, new ActualAddEventsCallback(context, keys));
        }
        else
        {
            // No callback will run on this path, so the flag must be cleared here.
            bIsSending = false;

            if (DGHConnectivityChangeListener.isOnline(context))
                DGHConnectivityChangeListener.doPendingOperations(context);
        }
    }

    final static class ActualAddEventsCallback extends AddEventsCallback
    {
        List<String> _keys;
        Context _context;

        public ActualAddEventsCallback(Context context, List<String> evs_keys)
        {
            _keys = evs_keys;
            _context = context;
        }

        @Override
        public void onAddEventsSuccess()
        {
            Log.d("IMU_SEND", "onAddEventsSuccess deleting cached");

            RawDataEventsDB raw_db = new RawDataEventsDB(_context);

            for (String key : _keys)
                raw_db.deleteEventWithKey(key);

            // Re-query after deleting. If rows remain, the next batch goes out with the flag still
            // set.
            List<RawDataEventStruct> raw_events = raw_db.getEventsFromType("RAW_DATA");

            if (raw_events.size() > 0)
            {
                Log.d("IMU_SEND", "not finished emptying queue");
                sendRawData(_context);
            }
            else
            {
                bIsSending = false;
                Log.d("IMU_SEND", "DONE raw data queue empty");
            }
        }

        @Override
        public void onAddEventsHTTPError(HTTPException e)
        {
            Log.d("IMU_SEND", "onAddEventsHTTPError");
            RawDataEventsDB raw_db = new RawDataEventsDB(_context);

            // Rows are deleted on an HTTP error as well, so a failed batch is dropped rather than
            // retried.
            for (String key : _keys)
                raw_db.deleteEventWithKey(key);

            bIsSending = false;
        }

        @Override
        public void onAddEventsError(Exception ex)
        {
            Log.d("IMU_SEND", "onAddEventsError");

            // The batch was not delivered: its rows stay queued for the next alarm.
            bIsSending = false;
        }
    }

    public static void startInvocationAlarm(Context ctx)
    {
        Toast.makeText(ctx, "Starting RawData Service", Toast.LENGTH_SHORT).show();
        new Settings(ctx);
        Intent myAlarm = new Intent(ctx, DGHRawDataAlarmReceiver.class);
        // The fixed ID with FLAG_CANCEL_CURRENT replaces any earlier alarm, so repeated starts do
        // not stack. stopInvocationAlarm must use the same ID and target class to match it.
        PendingIntent recurringAlarm = PendingIntent.getBroadcast(ctx.getApplicationContext(), DGHRawDataAlarmReceiver.ID, myAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarms = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // The first run comes 3 s from now, then roughly every 2 min (1000*60*2 = 120000 ms). The
        // alarm is inexact, so the system may shift or batch it.
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + 3000, 1000 * 60 * 2, recurringAlarm);
    }

    public static void stopInvocationAlarm(Context ctx)
    {
        Toast.makeText(ctx, "Send RawData Service Closed", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(ctx, DGHRawDataAlarmReceiver.class);
        // Matches the PendingIntent from startInvocationAlarm by request code and component. Flags
        // play no part in the match.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, DGHRawDataAlarmReceiver.ID, intent, 0);
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
