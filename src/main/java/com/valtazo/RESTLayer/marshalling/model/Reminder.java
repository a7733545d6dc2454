/*
 * Model of one reminder; ReminderSync uses id as alarm request code and notification id, and time
 * for the alarm's hour and minute.
 */
package com.valtazo.RESTLayer.marshalling.model;

public class Reminder
{
    private long id;
    private String text;
    /** Time of day, "HH:mm". */
    private String time;
    private boolean daily;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public boolean isDaily() { return daily; }
    public void setDaily(boolean daily) { this.daily = daily; }
}
