package com.evrizo.persistence;

import com.valtazo.RESTLayer.cache.persistence.EventStruct;

/**
 * A row of RawDataEventsDB: the same struct as EventStruct, under the name the raw-data code uses.
 */
public class RawDataEventStruct extends EventStruct
{
}
