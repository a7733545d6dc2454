/*
 * Reads the location fix the platform already has cached and stores it as one raw-data event row.
 * No new fix is requested, so the row carries that cached fix's own time, which may be old.
 */
package com.evrizo.devices;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.evrizo.persistence.RawDataEventStruct;
import com.evrizo.persistence.RawDataEventsDB;
import com.valtazo.RESTLayer.DateUtils;

/**
 * Saves the phone's last known location as a RAW_DATA row, so that it is uploaded with the IMU
 * data.
 */
public class GPSListener
{
    private final Context context;

    private GPSListener(Context context)
    {
        this.context = context;
    }

    public static GPSListener get(Context context)
    {
        // Keeps the application context, so an Activity passed in is not held; each call builds a
        // new instance.
        return new GPSListener(context.getApplicationContext());
    }

    /**
     * Takes the GPS fix, else the network one. Without either, or without the location
     * permission, nothing is saved.
     */
    public void updateLocationInfo()
    {
        try
        {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null)
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loc == null)
                return;

            RawDataEventStruct es = new RawDataEventStruct();
            es.type = RawDataEventsDB.Types.RAW_DATA;
            es.label = RawDataEventsDB.Labels.GPS;
            es.value = "";
            // Names the comma-separated fields of other in order (latitude, longitude, fix time in
            // epoch ms) ending in ';', for example 45.5,9.2,1000;.
            es.descriptor = "lat,lon,t;";
            es.startDate = DateUtils.toISO8601(loc.getTime());
            es.endDate = es.startDate;
            // The label is joined with the fix's ISO time, so saving the same cached fix twice
            // yields the same key.
            es.key = es.label + es.startDate;
            es.other = loc.getLatitude() + "," + loc.getLongitude() + "," + loc.getTime() + ";";
            new RawDataEventsDB(context).newEvent(es);
        }
        catch (SecurityException e)
        {
            Log.d("GPS", "No location permission");
        }
    }
}
