/*
 * Redirects RawDataEventsDB to the CACHE database.
 */
package com.valtazo.RESTLayer.cache.persistence;

import android.content.Context;

import com.evrizo.persistence.RawDataEventsDB;

/**
 * The same events_struct table as RawDataEventsDB, kept in the CACHE database.
 */
public class EventsDB extends RawDataEventsDB
{
    public EventsDB(Context context)
    {
        super(context);
        // Assigned after super returns, so the parent constructor still sees its own value.
        database = "CACHE";
    }
}
