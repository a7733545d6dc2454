/*
 * Checks that ServiceLog keeps a separate buffer for each key, drops the oldest message once a key
 * holds more than ten, and returns an empty list for a key it has never seen.
 */
package com.evrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class ServiceLogTest
{
    @Test
    public void buffersKeepTheirNewestTenMessages()
    {
        // Eleven messages go into a ten-slot buffer, so "imu 1" is evicted and "imu 2" through
        // "imu 11" remain in insertion order.
        for (int i = 1; i <= 11; ++i)
            ServiceLog.log(ServiceLog.keys.IMU_LOG, "imu " + i);
        ServiceLog.log(ServiceLog.keys.SEND_LOG, "sent");

        List<String> imu = ServiceLog.getLogs(ServiceLog.keys.IMU_LOG);
        assertEquals(10, imu.size());
        assertEquals("imu 2", imu.get(0));
        assertEquals("imu 11", imu.get(9));
        assertEquals(List.of("sent"), ServiceLog.getLogs(ServiceLog.keys.SEND_LOG));
        assertTrue(ServiceLog.getLogs("unknown").isEmpty());
    }
}
