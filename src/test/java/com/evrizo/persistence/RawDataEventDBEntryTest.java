/*
 * Round-trips an Event through RawDataEventDBEntry. fillUp copies the event and its attribute list
 * into the entry and Save writes it; a fresh entry loaded by id 5 must give the same fields and
 * the attributes back in insertion order. Loading takes two calls: load for the event row, then
 * loadAttributes for its attributes. The test then checks that saving again updates the row in
 * place, and that after deleteFromCache, load returns false.
 */
package com.evrizo.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valtazo.RESTLayer.marshalling.model.AttributeMap;
import com.valtazo.RESTLayer.marshalling.model.EntryValue;
import com.valtazo.RESTLayer.marshalling.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RawDataEventDBEntryTest
{
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one key/value attribute. The descriptor may be null, as for the "key" attribute
     * below, and the round trip still keeps both entries.
     */
    static AttributeMap.Entry attribute(String key, String value, String descriptor)
    {
        EntryValue evalue = new EntryValue();
        evalue.setValue(value);
        evalue.setDescriptor(descriptor);
        AttributeMap.Entry entry = new AttributeMap.Entry();
        entry.setKey(key);
        entry.setValue(evalue);
        return entry;
    }

    /**
     * Always builds a new entry, so the values checked come from storage and not from an object
     * already in memory.
     */
    RawDataEventDBEntry loaded()
    {
        RawDataEventDBEntry entry = new RawDataEventDBEntry(context);
        assertTrue(entry.load(5));
        assertTrue(entry.loadAttributes());
        return entry;
    }

    @Test
    public void eventRoundTripsWithItsAttributes()
    {
        Event ev = new Event();
        ev.setId(5);
        ev.setStartTime("2017-11-24T10:00:00Z");
        ev.setEndTime("2017-11-24T10:01:00Z");
        ev.setLabel("ACC");
        ev.setType("RAW_DATA");
        ev.setAttributes(new AttributeMap());
        // Order matters: the checks below read the attributes back by position, "other" at index 0
        // and "key" at index 1.
        ev.getAttributes().getEntry().add(attribute("other", "0.1,0.2,0.3,0;", "x,y,z,t;"));
        ev.getAttributes().getEntry().add(attribute("key", "ACC2017", null));
        RawDataEventDBEntry entry = new RawDataEventDBEntry(context);
        entry.fillUp(ev);
        assertTrue(entry.Save());

        Event back = loaded().getEvent();
        assertEquals(5, back.getId());
        assertEquals("2017-11-24T10:00:00Z", back.getStartTime());
        assertEquals("2017-11-24T10:01:00Z", back.getEndTime());
        assertEquals("ACC", back.getLabel());
        assertEquals("RAW_DATA", back.getType());
        assertEquals(2, back.getAttributes().getEntry().size());
        AttributeMap.Entry other = back.getAttributes().getEntry().get(0);
        assertEquals("other", other.getKey());
        assertEquals("0.1,0.2,0.3,0;", other.getValue().getValue());
        assertEquals("x,y,z,t;", other.getValue().getDescriptor());
        assertEquals("ACC2017", back.getAttributes().getEntry().get(1).getValue().getValue());

        // Saving the same entry with a changed label must update the stored row without adding a
        // second set of attributes, so the reload still has exactly two.
        entry.label = "GYRO";
        assertTrue(entry.Save());
        RawDataEventDBEntry changed = loaded();
        assertEquals("GYRO", changed.label);
        assertEquals(2, changed.attributes.size());

        assertTrue(entry.deleteFromCache());
        // After the delete, a fresh entry's load(5) reports the missing row by returning false.
        assertFalse(new RawDataEventDBEntry(context).load(5));
    }
}
