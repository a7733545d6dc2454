/*
 * Gathers the host-side helpers the tests share. They start an EventsServer and write its URL into
 * the "settings" preferences, write rows straight into the app's CACHE database, and turn on Wi-Fi
 * in the shadow ConnectivityManager. Others reach, fire and wait on Robolectric's alarms and main
 * looper. Tests use them in order: server, data and connectivity first, then fireAlarms, then
 * idleUntil while background work finishes.
 */
package com.example.clientapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.valtazo.RESTLayer.cache.persistence.Settings;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.EventsServer;

/** What the host does in tests: the server stand-in, the alarms, the main looper. */
public class TestHost
{
    /** Starts the server stand-in and points the app's server_url setting at it. */
    public static EventsServer startServer(Context context) throws IOException
    {
        EventsServer server = new EventsServer();
        setServerURL(context, server.url());
        return server;
    }

    public static void setServerURL(Context context, String url)
    {
        // commit() writes before it returns, so the next alarm or call already reads the new URL.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(Settings.SERVER_URL, url).commit();
    }

    /** Runs the statements on the app's CACHE database: how tests store the rows the app only reads. */
    public static void cache(Context context, String... statements)
    {
        // Opens the CACHE database by name, or creates it. The statements run one at a time with
        // no transaction, so if one throws, the earlier ones stay applied.
        SQLiteDatabase db = context.openOrCreateDatabase("CACHE", Context.MODE_PRIVATE, null);
        for (String statement : statements)
            db.execSQL(statement);
        db.close();
    }

    /** Robolectric's phone starts with mobile data only. */
    public static void wifiOn(Context context)
    {
        // Adds a connected Wi-Fi NetworkInfo for TYPE_WIFI. Tests that skip this call see only
        // mobile data, which is how the no-Wi-Fi cases are arranged.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static ShadowAlarmManager alarms(Context context)
    {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires each armed alarm and runs what it posts to the main thread. */
    public static void fireAlarms(Context context)
    {
        // Each alarm's PendingIntent is sent once. The main looper is then idled a single time, so
        // work the receivers hand to other threads may still be running when this returns.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms())
            alarms(context).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException
    {
        // 250 rounds of 20 ms make the five seconds. The loop returns quietly if the condition
        // never holds, so callers must assert afterwards. Idling after each sleep runs the
        // callbacks that background threads post to the main thread.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); ++i)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
