/*
 * Carries one cached event row and converts it into the Event model sent to the server.
 */
package com.valtazo.RESTLayer.cache.persistence;

import com.valtazo.RESTLayer.marshalling.model.AttributeMap;
import com.valtazo.RESTLayer.marshalling.model.EntryValue;
import com.valtazo.RESTLayer.marshalling.model.Event;

/**
 * One row of an events_struct table. Dates are ISO 8601 text.
 */
public class EventStruct
{
    public String key;
    public String type;
    public String startDate;
    public String endDate;
    public String label;
    public String value;
    public String descriptor;
    public String other;

    /**
     * The server Event for this row: type, label and dates as they are, and key, value,
     * descriptor and other as attributes under those names.
     */
    public static Event eventFromStruct(EventStruct es)
    {
        // The Event's id is never set here and stays 0.
        Event ev = new Event();
        ev.setType(es.type);
        ev.setLabel(es.label);
        ev.setStartTime(es.startDate);
        ev.setEndTime(es.endDate);

        AttributeMap attributes = new AttributeMap();
        // Entries go in this fixed order; a null field still yields an entry whose value is null.
        // For GPSListener's row, "other" holds the lat,lon,t text.
        String[][] fields = {{"key", es.key}, {"value", es.value}, {"descriptor", es.descriptor}, {"other", es.other}};
        for (String[] field : fields)
        {
            EntryValue evalue = new EntryValue();
            // Only value is set; the EntryValue descriptor stays null, as the row's descriptor
            // travels as its own attribute.
            evalue.setValue(field[1]);
            AttributeMap.Entry entry = new AttributeMap.Entry();
            entry.setKey(field[0]);
            entry.setValue(evalue);
            attributes.getEntry().add(entry);
        }
        ev.setAttributes(attributes);
        return ev;
    }
}
