/*
 * Stand-in for the calendar library me.everything.providers.android.calendar, which no registry
 * serves: only the members this app calls, reading the phone's calendar through ContentResolver
 * and CalendarContract.
 */
package me.everything.providers.android.calendar;

/** An event of a calendar; times in milliseconds, displayName is its calendar's name. */
public class Event
{
    public long id;
    public long dTStart;
    public long dTend;
    public String displayName;
    public String title;
    public String eventLocation;
    public String description;
}
