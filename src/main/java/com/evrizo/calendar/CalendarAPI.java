/*
 * Copies finished events from every device calendar into the local events database and queues an
 * "ADD" pending operation for each one it newly stores. updateFromCalendarEvents walks each
 * calendar's events through CalendarProvider. It skips events that have not ended yet and events
 * whose id is already an EventsDB key, so repeated runs do not store an event twice. Text fields
 * are saved as Base64 of their UTF-8 bytes and dates as ISO 8601 strings. A debug line is logged
 * only when at least one event was added.
 */
package com.evrizo.calendar;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.valtazo.RESTLayer.DateUtils;
import com.valtazo.RESTLayer.cache.persistence.EventStruct;
import com.valtazo.RESTLayer.cache.persistence.EventsDB;
import com.valtazo.RESTLayer.cache.persistence.PendingOperation;
import com.valtazo.RESTLayer.cache.persistence.PendingOperationsDB;

import java.util.ArrayList;
import java.util.List;

import me.everything.providers.android.calendar.Calendar;
import me.everything.providers.android.calendar.CalendarProvider;
import me.everything.providers.android.calendar.Event;

public class CalendarAPI {
	
	public void updateFromCalendarEvents (Context context){
		CalendarProvider provider = new CalendarProvider(context);
		boolean bNewEvents = false;
		
		List<Calendar> calendars = provider.getCalendars().getList();
		
		
		for (Calendar calendar : calendars) {
			List<Event> events = provider.getEvents(calendar.id).getList();
			for (Event event : events) {
				
    				// The outer catch skips an event whose lookup throws a NullPointerException
    				// and lets the loop continue.
    				try {
        				long present = System.currentTimeMillis();
        				// dTend is compared with the current epoch milliseconds, which are re-read
        				// for each event. An event ending later than now is left for a later call.
        				if (event.dTend < present ) { // only past events are added to the server
        					
        				// A new EventsDB is opened for every past event, including ones already
        				// stored.
        				EventsDB eDB = new EventsDB(context);
        				
    					EventStruct ne = eDB.getEventFromKey(String.valueOf(event.id));
    					if (ne == null) { // new calendar event to be uploaded to iplus
    						ne = new EventStruct();
    						ne.key = String.valueOf(event.id);
    						ne.type = "CALENDAR";
    						
    						byte[] data;
    						try {
    							// Any exception in this block, such as a null display name or
    							// title, skips the event. Because eDB.newEvent runs only after all
    							// fields are encoded, a failed encoding stores nothing.
    							data = event.displayName.getBytes("UTF8");
    							ne.label = Base64.encodeToString(data, Base64.DEFAULT);
    							data = event.title.getBytes("UTF8");
    							ne.value = Base64.encodeToString(data, Base64.DEFAULT);
    							// String concatenation turns a null location or description into
    							// the text "null" rather than throwing.
    							String descriptor = event.eventLocation + " - " + event.description;
    							data = descriptor.getBytes("UTF8");
    							ne.descriptor = Base64.encodeToString(data, Base64.DEFAULT);
    							ne.startDate = DateUtils.toISO8601(event.dTStart);
    							ne.endDate = DateUtils.toISO8601(event.dTend);
    							
    							eDB.newEvent(ne);
    							
    							// store New event in pending operations database to be uploaded to the server
    							PendingOperationsDB poDB = new PendingOperationsDB(context);
    							PendingOperation po = new PendingOperation();
    							po.entity_name = "event";
    							// The pending operation points at the stored event through the
    							// same key, which is the calendar event id.
    							po.entity_ID = ne.key;
    							po.operation = "ADD"; 
    							List<PendingOperation> vPO = new ArrayList<PendingOperation>();
    							vPO.add(po);
    							poDB.addPendingOperations(vPO);
    							
    							bNewEvents = true;
    							
    							
    						} catch (Exception e) {
    							
    						}
    						
    						
    					}
    				
					}
        					
				} catch (NullPointerException npe) {
					
				}	

			}
		}		
		// bNewEvents becomes true only after an event was stored and its pending operation queued.
		if (bNewEvents)
			Log.d("CALENDAR", "Calendar updated");
		
	}

}
