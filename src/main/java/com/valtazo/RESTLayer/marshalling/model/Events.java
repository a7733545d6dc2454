/*
 * Batch wrapper whose list LiteClient serialises as one POST body.
 */
package com.valtazo.RESTLayer.marshalling.model;

import java.util.ArrayList;
import java.util.List;

public class Events
{
    private List<Event> events = new ArrayList<>();

    public List<Event> getEvents() { return events; }
}
