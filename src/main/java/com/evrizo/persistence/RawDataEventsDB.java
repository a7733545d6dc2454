/*
 * Keeps flat event records in an events_struct table of the private SQLite database RAW_CACHE,
 * where every column, dates included, is text and key identifies a record. Writes act as
 * replace-by-key: newEvent and addEventList delete any rows with the same key before inserting, so
 * the code keeps one row per key although the table has no uniqueness constraint. Reads fetch one
 * record by key or up to ten by type and copy the columns into RawDataEventStruct objects.
 * Database failures are logged and reported through the return value, not thrown.
 */
package com.evrizo.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valtazo.RESTLayer.cache.persistence.EventStruct;

import java.util.ArrayList;
import java.util.List;

public class RawDataEventsDB
{
    /**
     * String constants; as interface fields they are implicitly public, static and final.
     */
    public interface Types
    {
        String RAW_DATA = "RAW_DATA";
    }

    /**
     * String constants grouped as labels; like Types, they are implicitly static and final.
     */
    public interface Labels
    {
        String ACC = "ACC";
        String AUDIO = "AUDIO";
        String GPS = "GPS";
        String GYRO = "GYRO";
        String LIGHT = "LIGHT";
    }

    Context context;
    /** The database that holds events_struct. */
    protected String database = "RAW_CACHE";


    public RawDataEventsDB(Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Passes the struct's eight fields in table column order to the other overload.
     */
    public boolean newEvent(EventStruct es)
    {
        return newEvent(es.key, es.type, es.startDate, es.endDate, es.label, es.value, es.descriptor, es.other);
    }
    /**
     * Replaces the record with this key. deleteEventWithKey runs first and its result is ignored,
     * so on the first call, when events_struct does not exist yet, the failed delete is only
     * logged; the table is then created before the insert. Returns false on any exception.
     */
    public boolean newEvent(String key, String type, String startDate, String endDate, String label, String value, String descriptor, String other)
    {
        boolean result = false;

        try
        {
            deleteEventWithKey(key);


            SQLiteDatabase mydatabase = context.openOrCreateDatabase(database, Context.MODE_PRIVATE, null);
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS events_struct( key TEXT, type TEXT, startDate TEXT, endDate TEXT, label TEXT, value TEXT, descriptor TEXT, other TEXT  )");


            String s = "INSERT INTO events_struct VALUES(?, ?, ?, ?, ?, ?, ?, ?)" ;
            // Values bind by position, so their order must match the column order of the CREATE
            // statement.
            mydatabase.execSQL(s, new Object[]{key, type, startDate, endDate, label, value, descriptor, other});

            Log.d("RAW_CACHE", "New event Saved");
            mydatabase.close();
            result = true;
        }
        catch(Exception e)
        {
            Log.d("RAW_CACHE", e.getMessage() );
        }

        return result;
    }

    /**
     * Writes the whole list in one transaction and deletes each key before inserting it, so a key
     * that appears twice in the list ends up holding its last occurrence. The table is created
     * outside the transaction. An empty list writes nothing and still returns true.
     */
    public boolean addEventList(List<RawDataEventStruct> evs)
    {
        boolean result = false;

        try
        {
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(database, Context.MODE_PRIVATE, null);
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS events_struct( key TEXT, type TEXT, startDate TEXT, endDate TEXT, label TEXT, value TEXT, descriptor TEXT, other TEXT  )");

            mydatabase.beginTransaction();

            for (RawDataEventStruct es : evs)
            {

                mydatabase.execSQL("DELETE FROM events_struct WHERE key=?", new Object[]{es.key});

                String s = "INSERT INTO events_struct VALUES(?, ?, ?, ?, ?, ?, ?, ?)" ;
                mydatabase.execSQL(s, new Object[]{es.key, es.type, es.startDate, es.endDate, es.label, es.value, es.descriptor, es.other});
            }

            // Marking the transaction successful before endTransaction is what commits it; without
            // this call, endTransaction would roll back every insert.
            mydatabase.setTransactionSuccessful();
            mydatabase.endTransaction();

            Log.d("RAW_CACHE", "New event list Saved");
            mydatabase.close();
            result = true;
        }
        catch(Exception e)
        {
            Log.d("RAW_CACHE", e.getMessage() );
        }

        return result;
    }

    /**
     * Returns at most ten records of the given type, in no guaranteed order because there is no
     * ORDER BY. It returns an empty list when none match and null on failure, such as when the
     * table does not exist yet, so callers must tell null from empty.
     */
    public List<RawDataEventStruct> getEventsFromType(String type)
    {
        List<RawDataEventStruct> evList = null;

        try
        {
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(database, Context.MODE_PRIVATE, null);

            String sQueryTable = "SELECT * FROM events_struct WHERE type = ? LIMIT 10";
            String values[] = {type};
            evList = new ArrayList<RawDataEventStruct>();
            Cursor c = mydatabase.rawQuery( sQueryTable, values );

            // No rows: hand back the empty list
            if(c==null || c.getCount() == 0)
            {
                if(c != null) c.close();
                mydatabase.close();
                return evList;
            }

            while( c.moveToNext() )
            {
                RawDataEventStruct es = new RawDataEventStruct();
                es.key = c.getString(c.getColumnIndex("key"));
                es.type = c.getString(c.getColumnIndex("type"));
                es.startDate = c.getString( c.getColumnIndex("startDate") );
                es.endDate = c.getString( c.getColumnIndex("endDate") );
                es.label = c.getString( c.getColumnIndex("label") );
                es.value = c.getString( c.getColumnIndex("value") );
                es.descriptor = c.getString( c.getColumnIndex("descriptor") );
                es.other = c.getString( c.getColumnIndex("other") );

                evList.add(es);
            }

            c.close();
            mydatabase.close();

        }
        catch (Exception e)
        {
            Log.d("RAW_CACHE", e.getMessage() );
            evList = null;
        }

        return evList;
    }

    /**
     * Returns the first matching record, or null both when no row has the key and on failure.
     */
    public RawDataEventStruct getEventFromKey(String key)
    {
        RawDataEventStruct st = null;

        try
        {
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(database, Context.MODE_PRIVATE, null);

            String sQueryTable = "SELECT * FROM events_struct WHERE key = ?";
            String values[] = {key};
            Cursor c = mydatabase.rawQuery( sQueryTable, values );

            if(c==null || c.getCount() == 0)
            {
                if(c != null) c.close();
                mydatabase.close();
                return  st;
            }

            st = new RawDataEventStruct();
            c.moveToFirst();

            st.key = c.getString(c.getColumnIndex("key"));
            st.type = c.getString(c.getColumnIndex("type"));
            st.startDate = c.getString( c.getColumnIndex("startDate") );
            st.endDate = c.getString( c.getColumnIndex("endDate") );
            st.label = c.getString( c.getColumnIndex("label") );
            st.value = c.getString( c.getColumnIndex("value") );
            st.descriptor = c.getString( c.getColumnIndex("descriptor") );
            st.other = c.getString( c.getColumnIndex("other") );

            c.close();
            mydatabase.close();
        }
        catch (Exception e)
        {
            Log.d("RAW_CACHE", e.getMessage() );
            st = null;
        }

        return st;
    }

    /**
     * The key is bound as a parameter and matched exactly; a key with no row still counts as
     * success.
     */
    public boolean deleteEventWithKey(String key)
    {
        boolean result = false;

        try
        {
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(database, Context.MODE_PRIVATE, null);
            mydatabase.execSQL("DELETE FROM events_struct WHERE key=?", new Object[]{key});
            Log.d("TEST", "EVENTS: Event erased from cache.");
            mydatabase.close();
            result = true;
        }
        catch(Exception e)
        {
            Log.d("RAW_CACHE", "Could not delete event from DB");
            Log.d("RAW_CACHE", e.getMessage() );
        }
        return result;
    }

    /**
     * A null where clause makes delete remove every row and return the count, which is only
     * logged. Returns false if events_struct does not exist yet.
     */
    public boolean deleteAll()
    {
        boolean result = false;

        try
        {
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(database, Context.MODE_PRIVATE, null);
            int nRet = mydatabase.delete("events_struct", null, null );
            Log.d("RAW_CACHE", " All events erased from cache rows:" + nRet);
            mydatabase.close();
            result = true;
        }
        catch(Exception e)
        {
            Log.d("RAW_CACHE", "Could not read events from DB");
            Log.d("RAW_CACHE", e.getMessage() );
        }
        return result;
    }
}
