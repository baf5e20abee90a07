/*
 * Holds one calendar event's key, name, date string, location, distance and circuit letter, and
 * orders events by date. The dd/MM/yyyy date is reparsed into epoch milliseconds on every
 * getDateMillis call, so each compareTo parses two dates.
 */
package com.torbera.ionuoto2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// container per item di evento del calendario
public class EventItem implements Comparable {

    private String key;
    private String event;
    private String date;
    private String location;
    private String distance;
    private Character circuit;

    public String getKey() {
        return key;
    }

    public String getEvent() {
        return event;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getDistance() {
        return distance;
    }

    public Character getCircuit() {
        return circuit;
    }

    public void setValues(final String key, final String event, final String date, final String location, final String distance, final Character circuit) {
        this.key = key;
        this.event = event;
        this.date = date;
        this.location = location;
        this.distance = distance;
        this.circuit = circuit;
    }

    // tempo in millisecondi
    public long getDateMillis() {

        final SimpleDateFormat dateF = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
        // Stays 0 when the date does not parse, so such events sort as the epoch.
        long timeMillis = 0;
        try {
            final Date dCal = dateF.parse(date);
            timeMillis = dCal.getTime();
        } catch (ParseException e) {
            ;
        }
        return timeMillis;
    }

    public String toString() {
        // Returns only the key, without the other fields.
        return key;
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof EventItem)) {
            throw new ClassCastException("Not a valid Evento_class object!!");
        }
        final long source = this.getDateMillis();
        final long target = ((EventItem) o).getDateMillis();
        int result = 0;
        // Equal dates compare as 0, so the order between them is left to the sort.
        if (source > target) result = 1;
        if (source < target) result = -1;
        return result;
    }
}
