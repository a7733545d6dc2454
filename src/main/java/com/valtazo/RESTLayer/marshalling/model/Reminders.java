/*
 * Holds the reminder list that ReminderSync.sync walks.
 */
package com.valtazo.RESTLayer.marshalling.model;

import java.util.ArrayList;
import java.util.List;

public class Reminders
{
    private List<Reminder> reminders = new ArrayList<>();

    public List<Reminder> getReminders() { return reminders; }
}
