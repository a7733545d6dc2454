/*
 * Arms the device-service alarm and the sleep-measurement alarm, fires both, and checks that each
 * one starts IMUService. With an IMUService already created and started by the test, firing them
 * again starts nothing.
 */
package com.example.clientapp.dgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrizo.devices.IMUService;
import com.example.clientapp.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DGHServiceTest
{
    Application context = RuntimeEnvironment.getApplication();

    @Test
    public void firedDeviceAlarmsStartIMUServiceUnlessItTracks()
    {
        DGHService.startInvocationAlarm(context);
        DGHSleepMeasurementService.startSleepMeasurementInvocationAlarm(context);
        // One alarm each, so the two services started below come one from each alarm.
        assertEquals(2, TestHost.alarms(context).getScheduledAlarms().size());

        TestHost.fireAlarms(context);
        for (int i = 0; i < 2; ++i)
        {
            // getNextStartedService takes each start off the queue, so after these two reads it is
            // empty before the second firing.
            Intent started = shadowOf(context).getNextStartedService();
            assertEquals(IMUService.class.getName(), started.getComponent().getClassName());
        }

        // While this service runs, the next firing must start nothing; destroy() at the end stops
        // it.
        ServiceController<IMUService> tracking = Robolectric.buildService(IMUService.class).create().startCommand(0, 1);
        TestHost.fireAlarms(context);
        assertNull(shadowOf(context).getNextStartedService());
        tracking.destroy();
    }
}
