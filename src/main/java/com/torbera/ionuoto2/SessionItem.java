package com.torbera.ionuoto2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One session entry. toString returns only the id, so a default ArrayAdapter row shows just the
 * id.
 */
public class SessionItem {
   
	private long id;
    private String dateText;
    private String text;
    private int number;
    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumberText() {
        return Integer.toString(number);
    }

    public String getText() {
        return text;
    }

    public String getDateText() {
        return dateText;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * line_date is epoch milliseconds, shown as dd/MM/yyyy in the default time zone. line_dist is
     * stored as number and line_num as text.
     */
    public void setValues(long line_date, int line_dist, String line_num) {
        dateText   = new SimpleDateFormat("dd/MM/yyyy").format(new Date(line_date));
        timestamp  = line_date;
        number     = line_dist;
        text       = line_num;
    }
    
    @Override
    public String toString() {
        return Long.toString(id);
    }
}
