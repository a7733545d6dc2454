/*
 * Reads the server URL once, in the constructor, from the settings preferences.
 */
package com.valtazo.RESTLayer.cache.persistence;

import android.content.Context;

/**
 * The app's settings, read from the "settings" shared preferences.
 */
public class Settings
{
    /** Base URL of the app's server, ending in '/'. */
    public static final String SERVER_URL = "server_url";

    private final String serverURL;

    public Settings(Context context)
    {
        // This instance never sees later preference changes; the default applies while the key is
        // unwritten.
        serverURL = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(SERVER_URL, "http://localhost:8080/");
    }

    public String getServerURL()
    {
        return serverURL;
    }
}
