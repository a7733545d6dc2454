/*
 * Sends events to the app's server as one JSON POST per call on a new background thread, and posts
 * the outcome to the main looper. URL and body are prepared on the calling thread, which then
 * returns at once.
 */
package com.evrizo.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valtazo.RESTLayer.cache.persistence.Settings;
import com.valtazo.RESTLayer.callbacks.AddEventsCallback;
import com.valtazo.RESTLayer.exceptions.HTTPException;
import com.valtazo.RESTLayer.marshalling.model.Events;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the app's server. Requests run on a thread of their own; callbacks come on the main
 * thread.
 */
public class LiteClient
{
    /**
     * Built eagerly and stateless; every addEvents call stands alone, and concurrent calls may
     * finish in any order.
     */
    private static LiteClient mInstance = new LiteClient();

    private LiteClient() {}

    public static LiteClient getInstance()
    {
        return mInstance;
    }

    /**
     * POSTs the events as JSON to the server URL of Settings + "events". A 2xx answer is a
     * success, any other status an HTTP error, a failed connection an error.
     */
    public void addEvents(Context context, Events events, final AddEventsCallback callback)
    {
        // Plain concatenation: the base must end in '/', else "events" is glued onto its last path
        // segment.
        final String url = new Settings(context).getServerURL() + "events";
        // Serialised before the thread starts, so later changes to events do not alter what is
        // sent.
        final byte[] body = new Gson().toJson(events).getBytes(StandardCharsets.UTF_8);
        final Handler main = new Handler(Looper.getMainLooper());

        new Thread(() -> {
            try
            {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setDoOutput(true);
                try (OutputStream os = con.getOutputStream())
                {
                    os.write(body);
                }
                int code = con.getResponseCode();
                con.disconnect();

                // Integer division keeps the hundreds digit: 204 gives 2 and succeeds, 304 gives 3
                // and is reported as an HTTPException.
                if (code / 100 == 2)
                    main.post(callback::onAddEventsSuccess);
                else
                    main.post(() -> callback.onAddEventsHTTPError(new HTTPException(code)));
            }
            catch (IOException e)
            {
                main.post(() -> callback.onAddEventsError(e));
            }
        }).start();
    }
}
