/*
 * Builds a signed OAuth 1.0 request URL from a method, base URL, parameters and key, keeping no
 * state between calls.
 */
package com.valtazo.withings;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Comparator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs OAuth 1.0 requests with HMAC-SHA1 (RFC 5849).
 */
public class OAuth
{
    private OAuth() {}

    private static OAuth mInstance = new OAuth();

    public static OAuth getInstance()
    {
        return mInstance;
    }

    /**
     * Returns the URL with its parameters, sorted, and oauth_signature: the Base64 HMAC-SHA1,
     * under the key, of the signature base string "METHOD&encoded url&encoded parameters".
     */
    public String generateURL(String method, String url, Param[] params, String key)
    {
        try
        {
            String[][] pairs = new String[params.length][];
            for (int i = 0; i < params.length; ++i)
                pairs[i] = new String[]{encode(params[i].name), encode(params[i].value)};
            // Sorted after encoding, by name then value: b=2, a=2, a=1 become a=1&a=2&b=2.
            Arrays.sort(pairs, Comparator.<String[], String>comparing(p -> p[0]).thenComparing(p -> p[1]));

            StringBuilder query = new StringBuilder();
            for (String[] p : pairs)
                query.append(query.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);

            // Method and key are used exactly as given; nothing uppercases the method.
            String base = method + "&" + encode(url) + "&" + encode(query.toString());
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the Base64 on one line; its '+', '/' and '=' are percent-encoded
            // below.
            String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);

            return url + "?" + query + "&oauth_signature=" + encode(signature);
        }
        catch (GeneralSecurityException | UnsupportedEncodingException e)
        {
            // Checked failures are rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
    }

    /** RFC 3986 percent-encoding, as RFC 5849 asks. */
    static String encode(String s) throws UnsupportedEncodingException
    {
        // URLEncoder does form encoding, so it is patched: "a b*~" becomes a+b*%7E, then
        // a%20b%2A~; a literal '+' was already %2B, so only spaces change.
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
