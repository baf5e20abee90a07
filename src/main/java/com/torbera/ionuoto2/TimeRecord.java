/*
 * Value holder for one timed entry. fill sets every displayed field in one call and turns the
 * epoch-millisecond time into a dd/MM/yyyy string. The getters return the numbers as strings, and
 * formatTime joins hours, minutes and seconds. toString yields only the timestamp.
 */
package com.torbera.ionuoto2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one timed entry: elapsed hours, minutes and seconds, a display date, a distance, a title
 * and a place. The timestamp is kept apart from these and is set only through setTimestamp.
 */
public class TimeRecord {

    private long timestamp;
    private int hours;
    private int minutes;
    private int seconds;
    private String date;
    private int distance;
    private String title;
    private String place;

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String formatTime() {
        // Hours are not padded, while minutes and seconds get two digits, so 1, 5 and 9 give
        // "1:05:09". fill does not normalise its inputs, so 75 minutes prints as "75".
        return this.hours + ":" + String.format("%02d", this.minutes) + ":" + String.format("%02d", this.seconds);
    }

    public String getTitle() {
        return this.title;
    }

    public String getDate() {
        return this.date;
    }

    public String getPlace() {
        return this.place;
    }

    public String getDistance() {
        return Integer.toString(this.distance);
    }

    public String getHours() {
        return Integer.toString(this.hours);
    }

    public String getMinutes() {
        return Integer.toString(this.minutes);
    }

    public String getSeconds() {
        return Integer.toString(this.seconds);
    }

    public void fill(String pTitle, long pTime, String pPlace, int pHours, int pMinutes, int pSeconds, int pDistance) {
        this.hours = pHours;
        this.minutes = pMinutes;
        this.seconds = pSeconds;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Only the day, in the default time zone, is kept from pTime. Hours and minutes of pTime
        // are lost and are unrelated to the elapsed-time fields.
        this.date = sdf.format(new Date(pTime));
        this.distance = pDistance;
        this.title = pTitle;
        this.place = pPlace;
    }

    @Override
    public String toString() {
        // Shows "0" when setTimestamp was never called, since fill does not set the timestamp.
        return Long.toString(this.timestamp);
    }
}
