/*
 * LiteClient posts exactly one of these per request ending in a response or an IOException.
 */
package com.valtazo.RESTLayer.callbacks;

import com.valtazo.RESTLayer.exceptions.HTTPException;

/**
 * Outcome of LiteClient.addEvents, called on the main thread.
 */
public abstract class AddEventsCallback
{
    public abstract void onAddEventsSuccess();

    public abstract void onAddEventsHTTPError(HTTPException e);

    public abstract void onAddEventsError(Exception ex);
}
