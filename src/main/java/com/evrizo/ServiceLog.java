/*
 * Keeps short in-memory logs grouped by buffer name in one static map. log creates a buffer on its
 * first use and trims it to the newest entries, and getLogs reads a buffer back.
 */
package com.evrizo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceLog {

	private static int BUFFER_SIZE = 10;
	
	public interface keys {
		String CALENDAR_LOG = "CAL_LOG";
		String IMU_LOG = "IMU_LOG";
		String SEND_LOG = "SEND_LOG";
	}
	
	static Map<String, List<String>> log_buffers = new HashMap<String, List<String>>();
	
	
	static public void log (String buffer, String log){
		
		if (!log_buffers.containsKey(buffer)) {
			log_buffers.put(buffer, new ArrayList<String>());
		}
		
		log_buffers.get(buffer).add(log);	
		
		// keep only the newest BUFFER_SIZE entries of this buffer
		if (log_buffers.get(buffer).size() > BUFFER_SIZE) {
			// The size is checked after every add, so adding an 11th entry removes index 0 and
			// leaves the 10 newest.
			log_buffers.get(buffer).remove(0);
		}	
				
	}
	
	static public List<String>  getLogs (String buffer) {
		
		// A known buffer returns the stored list itself, so later log calls show up in it. An
		// unknown name gets a fresh empty list that is not put into the map.
		return (log_buffers.containsKey(buffer) ? log_buffers.get(buffer) : new ArrayList<String>());
	}
}
