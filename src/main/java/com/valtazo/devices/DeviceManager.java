/*
 * Lists which motion sensors the phone has, as text.
 */
package com.valtazo.devices;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * The recording devices of this phone: its accelerometer and gyroscope.
 */
public class DeviceManager
{
    private final Context context;

    private DeviceManager(Context context)
    {
        this.context = context;
    }

    public static DeviceManager getInstance(Context context)
    {
        // Keeps the context as given and builds a new instance on each call.
        return new DeviceManager(context);
    }

    /**
     * One line per device the phone has, "" when it has none.
     */
    public String toText()
    {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        String text = "";
        if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
            text += "accelerometer\n";
        if (sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null)
            text += "gyroscope\n";
        // Fixed order: a phone with both gets "accelerometer\ngyroscope\n", one with only a
        // gyroscope "gyroscope\n".
        return text;
    }
}
