/*
 * Stand-in for the calendar library me.everything.providers.android.calendar, which no registry
 * serves: only the members this app calls, reading the phone's calendar through ContentResolver
 * and CalendarContract.
 */
package me.everything.providers.android.calendar;

/** A calendar of the phone. */
public class Calendar
{
    public long id;
}
