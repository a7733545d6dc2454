/*
 * Formats epoch milliseconds as UTC ISO 8601; whole seconds print without a fraction.
 */
package com.valtazo.RESTLayer;

import java.time.Instant;

public class DateUtils
{
    /**
     * ISO 8601 text of the instant, in UTC, for example 2017-11-24T10:15:30.250Z.
     */
    public static String toISO8601(long ms)
    {
        return Instant.ofEpochMilli(ms).toString();
    }
}
