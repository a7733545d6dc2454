/*
 * Stand-in for the calendar library me.everything.providers.android.calendar, which no registry
 * serves: only the members this app calls, reading the phone's calendar through ContentResolver
 * and CalendarContract.
 */
package me.everything.providers.android.calendar;

import java.util.ArrayList;
import java.util.List;

/** The rows a query gave. */
public class Data<T>
{
    final List<T> list = new ArrayList<>();

    public List<T> getList()
    {
        return list;
    }
}
