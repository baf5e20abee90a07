package com.torbera.ionuoto2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// container per item di evento del calendario
public class EventItem implements Comparable {

    private String title;
    private String category;
    private String date;
    private String location;
    private String notes;
    private Character marker;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public Character getMarker() {
        return marker;
    }

    public void setValues(final String title, final String category, final String date, final String location, final String notes, final Character marker) {
        this.title = title;
        this.category = category;
        this.date = date;
        this.location = location;
        this.notes = notes;
        this.marker = marker;
    }

    // tempo in millisecondi
    public long getDateMillis() {

        final SimpleDateFormat dateF = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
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
        return title;
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof EventItem)) {
            throw new ClassCastException("Not a valid Evento_class object!!");
        }
        final long source = this.getDateMillis();
        final long target = ((EventItem) o).getDateMillis();
        int result = 0;
        if (source > target) result = 1;
        if (source < target) result = -1;
        return result;
    }
}
