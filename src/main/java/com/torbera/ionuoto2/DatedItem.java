/*
 * Holds a name with a dd/MM/yyyy date string and orders items by that date's epoch milliseconds,
 * which setValues parses once.
 */
package com.torbera.ionuoto2;

import java.text.ParseException;
import java.text.SimpleDateFormat;

// container per item collegabile ad una data
public class DatedItem implements Comparable {

    private String name;
    private String date;
    private long timeMillis;

    public long getTimeMillis() {
        return timeMillis;
    }


    public void setValues(final String name, final String date) {
        this.name = name;
        this.date = date;

        final SimpleDateFormat dateF = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Parsed with the default locale. On a ParseException, timeMillis keeps its earlier
            // value (0 for a new item), so that item sorts as the epoch.
            this.timeMillis = dateF.parse(date).getTime();
        } catch (ParseException e) {
            ;
        }
    }

    public String toString() {
        // Date and name are joined with no separator.
        return date + this.name;
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof DatedItem)) {
            throw new ClassCastException("Invalid object!!");
        }
        final long source = this.getTimeMillis();
        final long target = ((DatedItem) o).getTimeMillis();
        int result = 0;
        // Compares the two millisecond values and returns only -1, 0 or 1.
        if (source > target) result = 1;
        if (source < target) result = -1;
        return result;
    }
}
