/*
 * Opens FactoidActivity the way the app does, by firing the daily factoid alarm, then checks what
 * it shows from the CACHE educational table. The factoid shown is chosen by day of year modulo the
 * number of factoid rows. Its name becomes the activity title, and its text and description fill
 * the two TextViews. With no rows, the layout still appears with empty text, and its OK button
 * finishes the activity.
 */
package com.example.clientapp.factoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.clientapp.R;
import com.example.clientapp.TestHost;
import com.example.clientapp.dgh.DGHFactoidAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FactoidActivityTest
{
    Application context = RuntimeEnvironment.getApplication();

    FactoidActivity openFromDailyAlarm()
    {
        // Called twice to check that the second call replaces the alarm instead of adding one:
        // exactly one remains.
        DGHFactoidAlarmReceiver.updateFactoidAlarm(context);
        DGHFactoidAlarmReceiver.updateFactoidAlarm(context);
        assertEquals(1, TestHost.alarms(context).getScheduledAlarms().size());
        // 24 * 3600 * 1000 = 86400000 ms, one day.
        assertEquals(24 * 3600 * 1000, TestHost.alarms(context).peekNextScheduledAlarm().interval);
        TestHost.fireAlarms(context);
        // The fired alarm starts the activity, and that same intent is used to build it.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(FactoidActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FactoidActivity.class, started).setup().get();
    }

    @Test
    public void showsTodaysFactoid()
    {
        // The 'tip' row is not a factoid, so it must not count toward the three factoids from
        // which today's is chosen.
        TestHost.cache(context, "CREATE TABLE educational(type TEXT, name TEXT, text TEXT, description TEXT)",
                "INSERT INTO educational VALUES('tip', 'Tip', 'not a factoid', '')");
        for (int i = 0; i < 3; ++i)
            TestHost.cache(context, "INSERT INTO educational VALUES('factoid', 'Title " + i + "', 'Fact " + i + "', 'Suggestion " + i + "')");
        // For day 200 of the year, 200 % 3 = 2, so "Title 2", "Fact 2" and "Suggestion 2" are
        // expected.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3;

        FactoidActivity activity = openFromDailyAlarm();
        assertEquals("Title " + today, activity.getTitle().toString());
        assertEquals("Fact " + today, ((TextView) activity.findViewById(R.id.tvFact)).getText().toString());
        assertEquals("Suggestion " + today, ((TextView) activity.findViewById(R.id.tvSuggestion)).getText().toString());
    }

    @Test
    public void withoutFactoidsLayoutStaysAndOkCloses()
    {
        FactoidActivity activity = openFromDailyAlarm();
        // No educational table exists in this test, yet the activity opens and the fact text is
        // empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvFact)).getText().toString());
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.tvFact).getParent();
        // The test takes child 2 of the TextView's parent as the OK button, so the layout must
        // keep it at that position.
        root.getChildAt(2).performClick();
        assertTrue(activity.isFinishing());
    }
}
