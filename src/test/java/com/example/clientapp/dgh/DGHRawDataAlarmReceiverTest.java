/*
 * Tests the raw-data upload alarm against an EventsServer. Setup stores eight RAW_DATA ACC rows,
 * sets a last known GPS location and arms the alarm. Each test then sets Wi-Fi and the server URL,
 * fires the alarm and waits through idleUntil for the receiver's static bIsSending flag to clear.
 * Together the tests show that with Wi-Fi the rows plus one location row go out in batches of
 * seven, that without Wi-Fi nothing is sent, and how an error answer and an unreachable server
 * differ in what stays stored.
 */
package com.example.clientapp.dgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evrizo.persistence.RawDataEventStruct;
import com.evrizo.persistence.RawDataEventsDB;
import com.example.clientapp.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.EventsServer;

@RunWith(RobolectricTestRunner.class)
public class DGHRawDataAlarmReceiverTest
{
    Context context = RuntimeEnvironment.getApplication();
    RawDataEventsDB db = new RawDataEventsDB(context);
    EventsServer server;

    @Before
    public void setUp() throws Exception
    {
        server = TestHost.startServer(context);
        // Eight rows, ACC0 to ACC7. Firing adds one location row, so nine rows are stored if
        // nothing is sent, and nine are sent as 7 + 2 when sending works.
        for (int i = 0; i < 8; ++i)
        {
            RawDataEventStruct es = new RawDataEventStruct();
            es.key = "ACC" + i;
            es.type = RawDataEventsDB.Types.RAW_DATA;
            es.label = RawDataEventsDB.Labels.ACC;
            // The last field carries the row index, so each row's text differs.
            es.other = "0.1000,0.2000,0.3000," + i + ";";
            db.newEvent(es);
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.5);
        location.setLongitude(2.25);
        location.setTime(1500000000000L);
        // The alarm reads this location; its latitude, longitude and time appear in the sent JSON
        // as "41.5,2.25,1500000000000;".
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        DGHRawDataAlarmReceiver.startInvocationAlarm(context);
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    @Test
    public void alarmSendsRowsAndLocationInBatchesOfSeven() throws Exception
    {
        TestHost.wifiOn(context);
        TestHost.fireAlarms(context);
        // Waits until the receiver's static bIsSending is false; by then both batch requests have
        // reached the server.
        TestHost.idleUntil(() -> !DGHRawDataAlarmReceiver.bIsSending);

        // Nine rows in batches of seven: the first request holds 7 events, the second the
        // remaining 2. Every sent row is then removed from the database.
        assertEquals(2, server.received.size());
        assertEquals(7, server.received.get(0).getAsJsonArray("events").size());
        assertEquals(2, server.received.get(1).getAsJsonArray("events").size());
        assertTrue(server.received.toString().contains("41.5,2.25,1500000000000;"));
        assertEquals(0, db.getEventsFromType(RawDataEventsDB.Types.RAW_DATA).size());
    }

    @Test
    public void withoutWiFiNothingIsSent()
    {
        TestHost.fireAlarms(context);

        // Without Wi-Fi sending never starts, so no wait is needed. All nine rows stay stored, the
        // location row included.
        assertFalse(DGHRawDataAlarmReceiver.bIsSending);
        assertEquals(0, server.received.size());
        assertEquals(9, db.getEventsFromType(RawDataEventsDB.Types.RAW_DATA).size());
    }

    @Test
    public void errorAnswerDropsTheBatchAndEndsTheChain() throws Exception
    {
        // The "missing/" path makes the server answer with an error instead of accepting the
        // request.
        TestHost.setServerURL(context, server.url() + "missing/");
        TestHost.wifiOn(context);
        TestHost.fireAlarms(context);
        TestHost.idleUntil(() -> !DGHRawDataAlarmReceiver.bIsSending);

        // The server records nothing. The first batch of seven is dropped after the error answer
        // and the chain stops, so only the second batch's two rows remain.
        assertEquals(0, server.received.size());
        assertEquals(2, db.getEventsFromType(RawDataEventsDB.Types.RAW_DATA).size());
    }

    @Test
    public void unreachableServerKeepsTheBatchForTheNextAlarm() throws Exception
    {
        // With the server stopped the connection itself fails, unlike the error answer above. No
        // rows are dropped, and all nine stay for the next alarm.
        server.stop();
        TestHost.wifiOn(context);
        TestHost.fireAlarms(context);
        TestHost.idleUntil(() -> !DGHRawDataAlarmReceiver.bIsSending);

        assertFalse(DGHRawDataAlarmReceiver.bIsSending);
        assertEquals(9, db.getEventsFromType(RawDataEventsDB.Types.RAW_DATA).size());
    }

    @Test
    public void stopInvocationAlarmCancelsIt()
    {
        // The only alarm was armed in setUp, so cancelling it leaves none.
        DGHRawDataAlarmReceiver.stopInvocationAlarm(context);
        assertEquals(0, TestHost.alarms(context).getScheduledAlarms().size());
    }
}
