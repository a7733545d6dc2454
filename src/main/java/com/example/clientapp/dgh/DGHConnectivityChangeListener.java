/*
 * Checks for a network and replays queued server changes. doPendingOperations reads the queue,
 * loads each operation's event from EventsDB and sends it as its own single-event batch through
 * LiteClient; the queue row is deleted only in the success callback, later, on the main thread.
 */
package com.example.clientapp.dgh;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evrizo.rest.LiteClient;
import com.valtazo.RESTLayer.cache.persistence.EventStruct;
import com.valtazo.RESTLayer.cache.persistence.EventsDB;
import com.valtazo.RESTLayer.cache.persistence.PendingOperation;
import com.valtazo.RESTLayer.cache.persistence.PendingOperationsDB;
import com.valtazo.RESTLayer.callbacks.AddEventsCallback;
import com.valtazo.RESTLayer.exceptions.HTTPException;
import com.valtazo.RESTLayer.marshalling.model.Events;

public class DGHConnectivityChangeListener
{
    public static boolean isOnline(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    /**
     * Sends each queued ADD of an event to the server. An operation leaves the queue once the
     * server accepts its event; when sending fails it stays for the next call.
     */
    public static void doPendingOperations(Context context)
    {
        final PendingOperationsDB poDB = new PendingOperationsDB(context);
        EventsDB eDB = new EventsDB(context);

        for (final PendingOperation po : poDB.getPendingOperations())
        {
            EventStruct es = eDB.getEventFromKey(po.entity_ID);
            // Operations of other kinds, or whose event row is gone, are skipped and stay queued;
            // this method never deletes them.
            if (!"event".equals(po.entity_name) || !"ADD".equals(po.operation) || es == null)
                continue;

            Events evs = new Events();
            evs.getEvents().add(EventStruct.eventFromStruct(es));
            // Until a success callback deletes an operation, a second call here reads it again and
            // sends it again.
            LiteClient.getInstance().addEvents(context, evs, new AddEventsCallback()
            {
                @Override
                public void onAddEventsSuccess()
                {
                    poDB.removePendingOperation(po);
                }

                @Override
                public void onAddEventsHTTPError(HTTPException e)
                {
                    // A refused event is only logged and stays queued, so every later call retries
                    // it.
                    Log.d("PENDING_OPS", "Event " + po.entity_ID + " refused: " + e.getMessage());
                }

                @Override
                public void onAddEventsError(Exception ex)
                {
                    Log.d("PENDING_OPS", "Event " + po.entity_ID + " not sent: " + ex.getMessage());
                }
            });
        }
    }
}
