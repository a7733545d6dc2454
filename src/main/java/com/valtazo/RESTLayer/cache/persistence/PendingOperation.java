/*
 * Plain row holder; PendingOperationsDB matches rows on all three fields together.
 */
package com.valtazo.RESTLayer.cache.persistence;

/**
 * A change still to be sent to the server, for example entity "event", its key, operation "ADD".
 */
public class PendingOperation
{
    public String entity_name;
    public String entity_ID;
    public String operation;
}
