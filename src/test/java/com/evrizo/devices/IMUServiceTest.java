/*
 * Drives IMUService under Robolectric with fake accelerometer, gyroscope and significant-motion
 * sensors. Each test sends events through the shadow SensorManager and moves the Robolectric clock
 * 61 seconds, so the next event falls in a new window. A window with movement is written to
 * RawDataEventsDB as one RAW_DATA row per sensor, and listening continues. A still window
 * unregisters the listeners and waits on the significant-motion trigger, which the test fires by
 * hand through the listener captured in ShadowTriggerSensors.
 */
package com.evrizo.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEventListener;

import com.evrizo.persistence.RawDataEventStruct;
import com.evrizo.persistence.RawDataEventsDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

// IMUService is instrumented so that its System.currentTimeMillis follows Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evrizo.devices", shadows = IMUServiceTest.ShadowTriggerSensors.class)
public class IMUServiceTest
{
    /** Robolectric has no native sensor queue for trigger sensors: this one keeps the requested listener. */
    @Implements(className = "android.hardware.SystemSensorManager", isInAndroidSdk = false)
    public static class ShadowTriggerSensors extends ShadowSensorManager
    {
        /**
         * Static because Robolectric, not the test, creates the shadow. It holds the listener from
         * the latest request and is null after a cancel, so a test can both fire it and check that
         * it was released.
         */
        static TriggerEventListener requested;

        @Implementation
        protected boolean requestTriggerSensorImpl(TriggerEventListener listener, Sensor sensor)
        {
            requested = listener;
            return true;
        }

        @Implementation
        protected boolean cancelTriggerSensorImpl(TriggerEventListener listener, Sensor sensor, boolean disable)
        {
            // Only a cancel clears the field, so a null here shows that the service itself
            // cancelled its trigger request.
            requested = null;
            return true;
        }
    }

    /**
     * Created for each test instance; startService registers them, and send() targets them by
     * reference.
     */
    Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    ShadowSensorManager sensors;
    IMUService service;

    @Before
    public void startService()
    {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(acc);
        sensors.addSensor(gyro);
        // No field keeps this sensor; the test reaches it only through the listener that
        // ShadowTriggerSensors captures.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION));
        // Runs create() and then startCommand with flags 0 and start id 1, as the system would;
        // get() returns the live service, so tests can check whether it is registered as a
        // listener.
        service = Robolectric.buildService(IMUService.class).create().startCommand(0, 1).get();
    }

    void send(Sensor sensor, float x)
    {
        // Only the first axis varies. y and z are always -9.81 and 0.02, which is why every
        // expected row contains "-9.8100,0.0200,".
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, -9.81f, 0.02f}).build());
    }

    @Test
    public void movingWindowSavesAccAndGyroSamples() throws Exception
    {
        // Both samples are taken at t=0, inside the first window.
        send(acc, 0.5f);
        send(gyro, 0f);
        // After the 61-second jump the next gyro event lands at t=61. The gyro row saved below
        // holds both gyro samples, ending "...,0;" and "...,61;".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        send(gyro, 2f);

        RawDataEventsDB db = new RawDataEventsDB(service);
        List<RawDataEventStruct> rows = db.getEventsFromType(RawDataEventsDB.Types.RAW_DATA);
        // Polls up to 100 times at 50 ms, five seconds in all, until both rows exist, so the rows
        // may be written asynchronously. A null result counts as not written yet.
        for (int i = 0; i < 100 && (rows == null || rows.size() < 2); ++i)
        {
            Thread.sleep(50);
            rows = db.getEventsFromType(RawDataEventsDB.Types.RAW_DATA);
        }
        assertEquals(2, rows.size());
        for (RawDataEventStruct row : rows)
        {
            assertEquals("x,y,z,t;", row.descriptor);
            // The gyro change from 0 to 2 is the movement. The ACC row holds its single sample and
            // the gyro row holds both, with t in whole seconds from the window start and values to
            // four decimals.
            assertEquals(row.label.equals("ACC") ? "0.5000,-9.8100,0.0200,0;" : "0.0000,-9.8100,0.0200,0;2.0000,-9.8100,0.0200,61;", row.other);
        }
        // A window with movement leaves the service registered for the next window.
        assertTrue(sensors.hasListener(service));
    }

    @Test
    public void stillWindowWaitsForSignificantMotion()
    {
        // Two equal gyro readings with nothing changing between them, so the window counts as
        // still.
        send(gyro, 0.1f);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        send(gyro, 0.1f);

        // The listeners are gone, yet isTracking stays true while the service waits on the
        // trigger.
        assertFalse(sensors.hasListener(service));
        assertTrue(service.isTracking());

        // Fires the captured listener with a null event, so the service's handler runs without an
        // event object.
        ShadowTriggerSensors.requested.onTrigger(null);
        // Motion registers the listeners again, and the trigger request has been cancelled, which
        // leaves the shadow field null.
        assertTrue(sensors.hasListener(service));
        assertEquals(null, ShadowTriggerSensors.requested);
    }
}
