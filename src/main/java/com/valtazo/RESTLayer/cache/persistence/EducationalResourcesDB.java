/*
 * Loads educational resources of one type from the CACHE SQLite database, opening and closing it
 * on every call.
 */
package com.valtazo.RESTLayer.cache.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valtazo.RESTLayer.marshalling.model.Educational;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the educational table of the CACHE database: type, name, text and description.
 */
public class EducationalResourcesDB
{
    Context context;

    public EducationalResourcesDB(Context context)
    {
        this.context = context;
    }

    /**
     * Returns the resources of the given type in the order they were stored, or null when the
     * read fails.
     */
    public List<EducationalResourceStruct> getAllEducationalsofType(String type)
    {
        List<EducationalResourceStruct> resources = null;

        SQLiteDatabase mydatabase = context.openOrCreateDatabase("CACHE", Context.MODE_PRIVATE, null);
        try
        {
            // The type is a bound argument, so its text is compared as a value, never read as SQL.
            Cursor c = mydatabase.rawQuery("SELECT * FROM educational WHERE type = ?", new String[]{type});
            // Created only after the query succeeds: no match yields an empty list, any failure
            // null, so callers must tell the two apart.
            resources = new ArrayList<>();

            while (c.moveToNext())
            {
                EducationalResourceStruct esr = new EducationalResourceStruct();
                esr.educational = new Educational();
                // The type column is not copied; a missing column gives index -1, the get throws,
                // and the method returns null.
                esr.educational.setName(c.getString(c.getColumnIndex("name")));
                esr.educational.setText(c.getString(c.getColumnIndex("text")));
                esr.educational.setDescription(c.getString(c.getColumnIndex("description")));
                resources.add(esr);
            }

            c.close();
        }
        catch (Exception e)
        {
            Log.d("CACHE", e.getMessage());
            resources = null;
        }
        mydatabase.close();
        return resources;
    }
}
