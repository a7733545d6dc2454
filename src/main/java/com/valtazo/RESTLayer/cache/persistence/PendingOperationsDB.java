/*
 * Queues server changes in SQLite: addPendingOperations appends, getPendingOperations reads the
 * whole queue, removePendingOperation deletes matching rows. Each method opens CACHE, works,
 * closes it, and after logging reports failure through its return value instead of throwing.
 */
package com.valtazo.RESTLayer.cache.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps PendingOperation rows in the pending_operations table of the CACHE database.
 */
public class PendingOperationsDB
{
    Context context;

    public PendingOperationsDB(Context context)
    {
        this.context = context;
    }

    public boolean addPendingOperations(List<PendingOperation> operations)
    {
        boolean result = false;

        SQLiteDatabase mydatabase = context.openOrCreateDatabase("CACHE", Context.MODE_PRIVATE, null);
        try
        {
            // The table is created only here, so reading or removing before the first add fails,
            // giving an empty list or false.
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS pending_operations( entity_name TEXT, entity_ID TEXT, operation TEXT )");

            // Rows are inserted one by one with no transaction or key: a failure midway keeps
            // earlier rows and returns false, and duplicates are allowed. An empty list still
            // creates the table and returns true.
            for (PendingOperation po : operations)
                mydatabase.execSQL("INSERT INTO pending_operations VALUES(?, ?, ?)", new Object[]{po.entity_name, po.entity_ID, po.operation});

            result = true;
        }
        catch (Exception e)
        {
            Log.d("CACHE", e.getMessage());
        }
        mydatabase.close();
        return result;
    }

    /**
     * Returns the queued operations in the order they were added; an empty list when none is
     * queued or the read fails.
     */
    public List<PendingOperation> getPendingOperations()
    {
        List<PendingOperation> operations = new ArrayList<>();

        SQLiteDatabase mydatabase = context.openOrCreateDatabase("CACHE", Context.MODE_PRIVATE, null);
        try
        {
            Cursor c = mydatabase.rawQuery("SELECT * FROM pending_operations", null);

            while (c.moveToNext())
            {
                PendingOperation po = new PendingOperation();
                po.entity_name = c.getString(c.getColumnIndex("entity_name"));
                po.entity_ID = c.getString(c.getColumnIndex("entity_ID"));
                po.operation = c.getString(c.getColumnIndex("operation"));
                operations.add(po);
            }

            c.close();
        }
        catch (Exception e)
        {
            Log.d("CACHE", e.getMessage());
        }
        mydatabase.close();
        return operations;
    }

    public boolean removePendingOperation(PendingOperation po)
    {
        boolean result = false;

        SQLiteDatabase mydatabase = context.openOrCreateDatabase("CACHE", Context.MODE_PRIVATE, null);
        try
        {
            // Deletes every row equal on all three fields, so identical duplicates go together.
            // Returns true whenever the statement runs, even if nothing matched; a null field
            // matches no row in SQL.
            mydatabase.execSQL("DELETE FROM pending_operations WHERE entity_name=? AND entity_ID=? AND operation=?", new Object[]{po.entity_name, po.entity_ID, po.operation});
            result = true;
        }
        catch (Exception e)
        {
            Log.d("CACHE", e.getMessage());
        }
        mydatabase.close();
        return result;
    }
}
