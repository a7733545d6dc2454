/*
 * Builds the name/value pairs of an OAuth 1.0 request: the signature method and version are fixed,
 * while each call to OAuthTimestamp or OAuthNonce computes a new value, so each request needs its
 * own calls.
 */
package com.valtazo.withings;

import java.security.SecureRandom;

/**
 * One parameter of an OAuth 1.0 request.
 */
public class Param
{
    /**
     * One generator serves every nonce and is created once, when the class loads.
     */
    private static final SecureRandom random = new SecureRandom();

    public final String name;
    public final String value;

    public Param(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public static Param OAuthSignatureMethod()
    {
        return new Param("oauth_signature_method", "HMAC-SHA1");
    }

    public static Param OAuthVersion()
    {
        return new Param("oauth_version", "1.0");
    }

    /** Now, in UNIX seconds. */
    public static Param OAuthTimestamp()
    {
        // Integer division drops the milliseconds, so 12345678 ms gives "12345".
        return new Param("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** A random value, new for each request. */
    public static Param OAuthNonce()
    {
        // Hex of a random 64-bit value with no leading zeros; a negative long prints as its
        // unsigned form, which is always 16 digits.
        return new Param("oauth_nonce", Long.toHexString(random.nextLong()));
    }
}
