/*
 * Loads every cached reminder, opening and closing the CACHE SQLite database on each call.
 */
package com.valtazo.RESTLayer.cache.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valtazo.RESTLayer.marshalling.model.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the reminders table of the CACHE database: id, text, time ("HH:mm") and daily (0 or 1).
 */
public class RemindersDB
{
    Context context;

    public RemindersDB(Context context)
    {
        this.context = context;
    }

    /**
     * Returns null when the read fails, for example when no reminder was ever stored.
     */
    public List<ReminderStruct> getAllReminders()
    {
        List<ReminderStruct> reminders = null;

        SQLiteDatabase mydatabase = context.openOrCreateDatabase("CACHE", Context.MODE_PRIVATE, null);
        try
        {
            // No ORDER BY, so rows come in whatever order SQLite returns.
            Cursor c = mydatabase.rawQuery("SELECT * FROM reminders", null);
            // Set only after the query succeeds, so an empty table gives an empty list and only a
            // failure gives null.
            reminders = new ArrayList<>();

            while (c.moveToNext())
            {
                ReminderStruct rs = new ReminderStruct();
                rs.rm = new Reminder();
                // A missing column gives index -1 and makes the get throw, which also ends in
                // null.
                rs.rm.setId(c.getLong(c.getColumnIndex("id")));
                rs.rm.setText(c.getString(c.getColumnIndex("text")));
                rs.rm.setTime(c.getString(c.getColumnIndex("time")));
                // Any non-zero value counts as daily: 1 or 2 give true, 0 false.
                rs.rm.setDaily(c.getInt(c.getColumnIndex("daily")) != 0);
                reminders.add(rs);
            }

            c.close();
        }
        catch (Exception e)
        {
            Log.d("CACHE", e.getMessage());
            reminders = null;
        }
        mydatabase.close();
        return reminders;
    }
}
