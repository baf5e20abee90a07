/*
 * Holds a stroke's id and description, and toString gives them as "id - label", e.g. "3 - label".
 */
package com.torbera.ionuoto2;

public class StyleItem {
   
	private long id;
    private String label;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setValues(long stroke_id, String stroke_descr) {
         label  = stroke_descr;
         id     = stroke_id; 
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return Long.toString(id)+" - "+label;
    }
}
