/*
 * Answers whether a user row exists in the CACHE SQLite database, opening and closing it on each
 * check.
 */
package com.valtazo.RESTLayer.cache.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The logged-in user, a row of the user table in the CACHE database.
 */
public class UserDBEntry
{
    /**
     * Protected so subclasses reach the database through the same context.
     */
    protected Context context;

    public UserDBEntry(Context context)
    {
        this.context = context;
    }

    /**
     * True when a user row is stored; false when none is or the read fails.
     */
    public boolean isLoggedIn()
    {
        boolean result = false;

        SQLiteDatabase mydatabase = context.openOrCreateDatabase("CACHE", Context.MODE_PRIVATE, null);
        try
        {
            Cursor c = mydatabase.rawQuery("SELECT * FROM user", null);
            // Any row counts, whatever it holds; a missing table throws and leaves false.
            result = c.getCount() > 0;
            c.close();
        }
        catch (Exception e)
        {
            Log.d("CACHE", e.getMessage());
        }
        mydatabase.close();
        return result;
    }
}
