/*
 * Holds one pool session's values for display: setValues fills the date text, timestamp, pool
 * length and place together, while setId is set on its own.
 */
package com.torbera.ionuoto2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionItem {
   
	private long id;
    private String dateText;
    private String place;
    private int poolLength;
    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The pool length is kept as an int and turned into text only when read.
     */
    public String getPoolLengthText() {
        return Integer.toString(poolLength);
    }

    public String getPlace() {
        return place;
    }

    public String getDateText() {
        return dateText;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * date is epoch milliseconds, shown as dd/MM/yyyy in the default time zone.
     */
    public void setValues(long date, int poolLength, String place) {
        dateText   = new SimpleDateFormat("dd/MM/yyyy").format(new Date(date));
        timestamp  = date;
        this.poolLength = poolLength;
        this.place      = place;
    }
    
    /**
     * Only the id is returned, so a list that shows these objects directly displays just the
     * number.
     */
    @Override
    public String toString() {
        return Long.toString(id);
    }
}
