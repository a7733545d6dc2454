/*
 * Walks through the app's startup as the host would. It starts the EventsServer and writes its URL
 * into the settings, stores a logged-in user in the CACHE database, then sends the boot broadcast
 * and prints the alarms it armed. Finally it launches the launcher activity and prints its button
 * labels. The user row must exist before the broadcast: DGHBootCompletedAlarmTest shows that a
 * boot without a user arms nothing.
 */
package com.example.clientapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

import standin.EventsServer;

/**
 * The README's start example, not a test: does the host's part and starts the app under
 * Robolectric. Run it with mvn -B -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        EventsServer server = TestHost.startServer(app);
        // The code has no login screen: the logged-in user is the run's input.
        TestHost.cache(app, "CREATE TABLE user(name TEXT)", "INSERT INTO user VALUES('demo')");

        // The looper is idled right after the broadcast, so the boot receivers have run before the
        // alarms are read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Alarms armed at boot:");
        // triggerAtTime is in epoch milliseconds and interval in milliseconds, so dividing by
        // 60000 gives minutes. An interval of 86400000 prints 1440 min, and a one-shot alarm
        // prints 0.
        for (ShadowAlarmManager.ScheduledAlarm alarm : TestHost.alarms(app).getScheduledAlarms())
            System.out.println("  " + shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()
                    + " first " + new Date(alarm.triggerAtTime) + ", every " + alarm.interval / 60000 + " min");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println(screen.getClass().getSimpleName() + " buttons:");
        for (int i = 0; i < buttons.getChildCount(); ++i)
            System.out.println("  " + ((Button) buttons.getChildAt(i)).getText());
        server.stop();
    }
}
