/*
 * Stand-in for the phone's calendar: the ContentProvider of authority com.android.calendar, which
 * Robolectric lacks. Runs and tests register it with Robolectric.setupContentProvider. Its
 * calendars and events tables live in an in-memory SQLite database; an events query also gives
 * each event its calendar's display name, as the phone's provider does.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PhoneCalendarProvider extends ContentProvider
{
    private SQLiteDatabase db;

    @Override
    public boolean onCreate()
    {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY, calendar_displayName TEXT)");
        db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, calendar_id INTEGER, dtstart INTEGER, dtend INTEGER, title TEXT, eventLocation TEXT, description TEXT)");
        db.execSQL("CREATE VIEW events_view AS SELECT events.*, calendars.calendar_displayName FROM events JOIN calendars ON events.calendar_id = calendars._id");
        return true;
    }

    /** "calendars" or "events", from content://com.android.calendar/calendars or /events. */
    private static String table(Uri uri)
    {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String table = table(uri).equals("events") ? "events_view" : table(uri);
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }
}
