/*
 * Stand-in for the calendar library me.everything.providers.android.calendar, which no registry
 * serves: only the members this app calls, reading the phone's calendar through ContentResolver
 * and CalendarContract.
 */
package me.everything.providers.android.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

public class CalendarProvider
{
    private final ContentResolver resolver;

    public CalendarProvider(Context context)
    {
        resolver = context.getContentResolver();
    }

    public Data<Calendar> getCalendars()
    {
        Data<Calendar> data = new Data<>();
        Cursor c = resolver.query(Calendars.CONTENT_URI, new String[]{Calendars._ID}, null, null, null);
        while (c != null && c.moveToNext())
        {
            Calendar calendar = new Calendar();
            calendar.id = c.getLong(0);
            data.list.add(calendar);
        }
        if (c != null)
            c.close();
        return data;
    }

    public Data<Event> getEvents(long calendarId)
    {
        Data<Event> data = new Data<>();
        String[] projection = {Events._ID, Events.DTSTART, Events.DTEND, Events.CALENDAR_DISPLAY_NAME, Events.TITLE, Events.EVENT_LOCATION, Events.DESCRIPTION};
        Cursor c = resolver.query(Events.CONTENT_URI, projection, Events.CALENDAR_ID + " = ?", new String[]{String.valueOf(calendarId)}, null);
        while (c != null && c.moveToNext())
        {
            Event event = new Event();
            event.id = c.getLong(0);
            event.dTStart = c.getLong(1);
            event.dTend = c.getLong(2);
            event.displayName = c.getString(3);
            event.title = c.getString(4);
            event.eventLocation = c.getString(5);
            event.description = c.getString(6);
            data.list.add(event);
        }
        if (c != null)
            c.close();
        return data;
    }
}
