/*
 * Maps one event and its key/value attributes between an Event model object and two tables, event
 * and ev_attribute, in the private SQLite database RAW_CACHE. An entry is filled either from an
 * Event through fillUp or from the database through load followed by loadAttributes, and getEvent
 * turns it back into an Event. The ID field links the two tables: attribute rows carry it as
 * eventID, and -1 means no ID is set, which blocks saving. Every method that touches the database
 * opens and closes its own connection.
 */
package com.evrizo.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valtazo.RESTLayer.cache.persistence.EventAttributeDBEntry;
import com.valtazo.RESTLayer.marshalling.model.AttributeMap;
import com.valtazo.RESTLayer.marshalling.model.EntryValue;
import com.valtazo.RESTLayer.marshalling.model.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RawDataEventDBEntry
{
	protected Context context;

	/**
	 * The sentinel -1 means unset, and while it holds, Save and insertInCache write nothing; load
	 * and fillUp overwrite it.
	 */
	private long ID= -1;
	public String label;
	public String type;
	public String startTime;
	public String endTime;
	public String data;

	/**
	 * Guards loadAttributes, which appends to attributes, so without this flag a second read would
	 * add every row again.
	 */
	protected boolean bAttributesLoaded = false;
	/**
	 * In-memory attributes, filled by fillUp or loadAttributes, written out by insertInCache and
	 * read by getEvent.
	 */
	public List<EventAttributeDBEntry> attributes =  new ArrayList<EventAttributeDBEntry>();


	public RawDataEventDBEntry(Context context)
	{
		super();
		this.context = context;
	}

	/**
	 * Takes an int, although ID itself, getID and load use long.
	 */
	public void setID(int idvalue) {ID = idvalue;}


	public boolean isListAttributesLoaded()
	{
		return bAttributesLoaded;
	}

	/**
	 * Returns true at once if attributes were already loaded. Otherwise it appends each
	 * ev_attribute row whose eventID matches ID and sets the flag only after the whole read
	 * completes. It returns false on any exception.
	 */
	public boolean loadAttributes()
	{
		boolean result = true;

		if(! bAttributesLoaded)
		{
			SQLiteDatabase mydatabase = null;
			Cursor c = null;
			try
			{
				mydatabase = context.openOrCreateDatabase("RAW_CACHE", Context.MODE_PRIVATE, null);

				String sQueryTable = "SELECT * FROM ev_attribute WHERE eventID = ?";
				// The ID is bound as its decimal string, so 42 becomes "42".
				String values[] = {String.valueOf(ID)};
				c = mydatabase.rawQuery( sQueryTable, values );

				while(c.moveToNext())
				{
					EventAttributeDBEntry attribute = new EventAttributeDBEntry();
					attribute.eventID = c.getInt(c.getColumnIndex("eventID"));
					attribute.key = c.getString(c.getColumnIndex("key"));
					attribute.value = c.getString(c.getColumnIndex("value"));
					attribute.descriptor = c.getString(c.getColumnIndex("descriptor"));

					attributes.add(attribute);
				}

				c.close();

				mydatabase.close();
				bAttributesLoaded = true;
			}
			catch(Exception e)
			{
				Log.e("ERROR", "Could not read User Details from DB");
				Log.e("ERROR", e.getMessage() );
				if(c != null) c.close();
				if(mydatabase != null) mydatabase.close();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Replaces any stored copy. With ID 42, a throwaway entry checks whether an event row with id
	 * 42 exists, and if one does, that row and its attribute rows are deleted before the new
	 * insert. With ID -1 nothing is checked and insertInCache returns false. The result of
	 * deleteFromCache is not checked.
	 */
	public boolean Save()
	{
		if(ID != -1)
		{
			if( new RawDataEventDBEntry(context).load(ID) )
			{
				deleteFromCache();
			}
		}

		return insertInCache();
	}

	public long getID()
	{
		return ID;
	}

	/**
	 * Reads only the event row for the given id into this entry's fields and leaves attributes to
	 * loadAttributes and data untouched. If several rows match, only the first is used. Returns
	 * false when no row matches or on any exception.
	 */
	public boolean load(long id)
	{
		boolean result = true;

		try
		{
			SQLiteDatabase mydatabase = context.openOrCreateDatabase("RAW_CACHE", Context.MODE_PRIVATE, null);

			String sQueryTable = "SELECT * FROM event WHERE id = ?";
			String values[] = {String.valueOf(id)};
			Cursor c = mydatabase.rawQuery( sQueryTable, values );

			if(c==null || c.getCount() == 0)
			{
				if(c != null) c.close();
				mydatabase.close();
				return false;
			}

			c.moveToFirst();

			// Read with getInt, so the stored id passes through an int before widening to long.
			ID =  c.getInt(c.getColumnIndex("id"));
			startTime = c.getString(c.getColumnIndex("startTime"));
			endTime =  c.getString(c.getColumnIndex("endTime"));
			label =  c.getString(c.getColumnIndex("label"));
			type =  c.getString(c.getColumnIndex("type"));

			c.close();

			mydatabase.close();
		}
		catch(Exception e)
		{
			Log.e("ERROR", "Could not read event Details from DB");
			Log.e("ERROR", e.getMessage() );
			result = false;
		}
		return result;
	}

	/**
	 * Creates the tables if needed, inserts one event row, then inserts one ev_attribute row per
	 * in-memory attribute, stamped with the current ID. Returns false without opening the database
	 * when ID is -1, and false on any exception.
	 */
	protected boolean insertInCache()
	{
		boolean result= false;


		if(ID != -1)
		{
			String sQuery = "INSERT INTO event VALUES(?, ?, ?, ?, ?)";

			try
			{
				SQLiteDatabase mydatabase = context.openOrCreateDatabase("RAW_CACHE", Context.MODE_PRIVATE, null);

				String sQueryTable = "CREATE TABLE IF NOT EXISTS event( id INTEGER, label TEXT, type TEXT, startTime  TEXT, endTime TEXT )";
				mydatabase.execSQL(sQueryTable);
				mydatabase.execSQL(sQuery, new Object[]{ID, label, type, startTime, endTime});

				Log.d("TEST", "Event Saved");

				for(Iterator<EventAttributeDBEntry> i = attributes.iterator(); i.hasNext(); )
				{
					EventAttributeDBEntry item = i.next();
					// Keeps each in-memory attribute linked to the ID it is saved under.
					item.eventID = ID;

					// Because this runs inside the loop, the ev_attribute table is created only
					// when there is at least one attribute.
					sQueryTable = "CREATE TABLE IF NOT EXISTS ev_attribute( eventID INTEGER, key TEXT, value TEXT, descriptor TEXT,  FOREIGN KEY(eventID) REFERENCES event(id) )";
					mydatabase.execSQL(sQueryTable);

					mydatabase.execSQL("INSERT INTO ev_attribute VALUES(?, ?, ?, ?)", new Object[]{ID, item.key, item.value, item.descriptor});
				}

				mydatabase.close();
				result = true;
			}
			catch(Exception e)
			{
				Log.e("ERROR", "LOGIN: Could not write Event on DB SQL: " + sQuery );
				Log.e("ERROR", e.getMessage() );
				result = false;
			}
		}
		return result;
	}

	/**
	 * Copies the Event's fields, turning its start and end times into strings with String.valueOf,
	 * and appends one attribute per map entry. Existing attributes are kept, so two calls on the
	 * same entry double the list.
	 */
	public void fillUp(Event ev)
	{
		ID = ev.getId();
		startTime = String.valueOf(ev.getStartTime());
		endTime = String.valueOf(ev.getEndTime());
		label = ev.getLabel();
		type = ev.getType();

		if(ev.getAttributes() != null)
		{
			AttributeMap attributemap = ev.getAttributes();

			if(attributemap != null)
			{
				for(Iterator<AttributeMap.Entry> j = attributemap.getEntry().iterator(); j.hasNext() ; )
				{
					AttributeMap.Entry att = j.next();
					EventAttributeDBEntry entry = new EventAttributeDBEntry();
					entry.eventID = ID;
					entry.key = att.getKey();
					entry.value = att.getValue().getValue();
					entry.descriptor  = att.getValue().getDescriptor();

					attributes.add(entry);
				}
			}
		}
	}


	/**
	 * Builds a new Event from the fields; with an empty attributes list the Event still gets an
	 * empty AttributeMap.
	 */
	public Event getEvent()
	{
		Event ev = new Event();
		ev.setId(ID);
		ev.setStartTime(startTime);
		ev.setEndTime(endTime);
		ev.setLabel(label);
		ev.setType(type);

		if(attributes != null)
		{
			ev.setAttributes(new AttributeMap());
			for(Iterator<EventAttributeDBEntry> i = attributes.iterator(); i.hasNext(); )
			{
				EventAttributeDBEntry item = i.next();
				AttributeMap.Entry entry = new AttributeMap.Entry();

				EntryValue evalue = new EntryValue();
				evalue.setValue(item.value );
				evalue.setDescriptor(item.descriptor);

				entry.setKey(item.key);
				entry.setValue(evalue);
				ev.getAttributes().getEntry().add(entry);
			}
		}

		return ev;
	}

	/**
	 * ID is a long, so concatenating it puts only digits into the SQL. Deletes the event row and
	 * then its attributes, and returns true only if both statements run without an exception.
	 */
	public boolean deleteFromCache()
	{
		boolean result= false;

		try
		{
			SQLiteDatabase mydatabase = context.openOrCreateDatabase("RAW_CACHE", Context.MODE_PRIVATE, null);

			mydatabase.execSQL("DELETE FROM event WHERE id=" + String.valueOf(ID));
			mydatabase.execSQL("DELETE FROM ev_attribute WHERE eventID=" + String.valueOf(ID));

			Log.d("TEST", "RAW_CACHE: Event erased from cache.");

			mydatabase.close();
			result = true;
		}
		catch(Exception e)
		{
			Log.e("ERROR", "Could not delete event from DB");
			Log.e("ERROR", e.getMessage() );
		}
		return result;
	}
}
