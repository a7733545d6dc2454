/*
 * Wraps one Reminder read from the cache by RemindersDB.
 */
package com.valtazo.RESTLayer.cache.persistence;

import com.valtazo.RESTLayer.marshalling.model.Reminder;

public class ReminderStruct
{
    public Reminder rm;
}
