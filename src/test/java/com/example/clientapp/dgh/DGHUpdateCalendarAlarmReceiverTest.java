/*
 * Tests the calendar alarm against a PhoneCalendarProvider. Setup adds two calendars and four
 * events timed relative to now, then arms the alarm and fires it once. The receiver stores only
 * events that have ended and have a title into EventsDB, with label, value and descriptor
 * Base64-encoded, and queues one pending operation for each. The second test shows that the queued
 * operations stay while the server refuses them, and are sent and removed once it accepts.
 */
package com.example.clientapp.dgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.util.Base64;

import com.example.clientapp.TestHost;
import com.valtazo.RESTLayer.cache.persistence.EventStruct;
import com.valtazo.RESTLayer.cache.persistence.EventsDB;
import com.valtazo.RESTLayer.cache.persistence.PendingOperationsDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.EventsServer;
import standin.PhoneCalendarProvider;

@RunWith(RobolectricTestRunner.class)
public class DGHUpdateCalendarAlarmReceiverTest
{
    Context context = RuntimeEnvironment.getApplication();
    PendingOperationsDB pending = new PendingOperationsDB(context);
    EventsServer server;

    @Before
    public void setUp() throws Exception
    {
        server = TestHost.startServer(context);
        // Registered under CalendarContract.AUTHORITY, so the receiver's content-resolver queries
        // reach these rows.
        Robolectric.setupContentProvider(PhoneCalendarProvider.class, CalendarContract.AUTHORITY);
        // Every time is an offset from now: 7200000 ms is two hours and 3600000 ms is one hour.
        long now = System.currentTimeMillis();
        addCalendar(1, "Work");
        addCalendar(2, "Home");
        // Event 11 ended an hour ago, 12 is still running, 21 ended in the other calendar, and 22
        // ended but has no title; only 11 and 21 are expected to be stored.
        addEvent(11, 1, "Meeting", now - 7200000, now - 3600000);
        addEvent(12, 1, "Ongoing", now - 3600000, now + 3600000);
        addEvent(21, 2, "Dentist", now - 7200000, now - 3600000);
        addEvent(22, 2, null, now - 7200000, now - 3600000);
        DGHUpdateCalendarAlarmReceiver.startInvocationAlarm(context);
        TestHost.fireAlarms(context);
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    void addCalendar(long id, String name)
    {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars._ID, id);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
    }

    void addEvent(long id, long calendar, String title, long start, long end)
    {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events._ID, id);
        values.put(CalendarContract.Events.CALENDAR_ID, calendar);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    static String base64(String text)
    {
        // text.getBytes() uses the platform's default charset. Base64.DEFAULT ends the output with
        // a newline, which is why the server checks below call trim().
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    @Test
    public void endedEventsAreStoredOnceAndQueued()
    {
        EventsDB events = new EventsDB(context);
        EventStruct meeting = events.getEventFromKey("11");
        // The label is the calendar's display name and the value is the event title, both
        // Base64-encoded.
        assertEquals(base64("Work"), meeting.label);
        assertEquals(base64("Meeting"), meeting.value);
        // These events set nothing beyond id, calendar, title, start and end, and for them the
        // descriptor holds "null - null".
        assertEquals(base64("null - null"), meeting.descriptor);
        assertEquals(base64("Dentist"), events.getEventFromKey("21").value);
        assertNull(events.getEventFromKey("12"));
        assertNull(events.getEventFromKey("22"));
        // One pending operation for each stored event.
        assertEquals(2, pending.getPendingOperations().size());

        // A second firing stores nothing new and queues nothing, so the count stays at two.
        TestHost.fireAlarms(context);
        assertEquals(2, pending.getPendingOperations().size());

        DGHUpdateCalendarAlarmReceiver.stopInvocationAlarm(context);
        assertEquals(0, TestHost.alarms(context).getScheduledAlarms().size());
    }

    @Test
    public void queuedEventsStayWhileRefusedAndLeaveOnceAccepted() throws Exception
    {
        TestHost.wifiOn(context);
        // The "missing/" path makes the server refuse each operation.
        TestHost.setServerURL(context, server.url() + "missing/");
        DGHConnectivityChangeListener.doPendingOperations(context);
        // Waits for two PENDING_OPS log lines, one per queued operation, before checking that both
        // operations are still queued.
        TestHost.idleUntil(() -> ShadowLog.getLogsForTag("PENDING_OPS").size() == 2);
        assertEquals(2, pending.getPendingOperations().size());

        // A raw-data alarm with no raw row yet (a new install) runs the pending operations.
        TestHost.setServerURL(context, server.url());
        // Calls onReceive directly with a null intent instead of firing the alarm.
        new DGHRawDataAlarmReceiver().onReceive(context, null);
        TestHost.idleUntil(() -> pending.getPendingOperations().isEmpty());

        assertEquals(0, pending.getPendingOperations().size());
        assertEquals(2, server.received.size());
        // trim() drops the trailing newline from the encoded text, so the search matches however
        // that newline appears in the JSON text.
        assertTrue(server.received.toString().contains(base64("Meeting").trim()));
        assertTrue(server.received.toString().contains(base64("Dentist").trim()));
    }
}
