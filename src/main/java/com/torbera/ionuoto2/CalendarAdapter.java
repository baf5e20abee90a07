/*
 * Builds ListView rows from a list of EventItem objects. Position 0 always gets the
 * list_item_calendario_header layout, and every other position gets a list_item_calendario row
 * whose three TextViews show the item's key, date and event. CalendarFragment creates a new
 * adapter after each sort of its list.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CalendarAdapter extends ArrayAdapter {

    private final Context context;

    /**
     * getView below picks its layouts by position, so textViewResourceId does not affect the rows
     * it returns.
     */
    public CalendarAdapter(Context context, int textViewResourceId, ArrayList eventItems) {
        super(context, textViewResourceId, eventItems);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // inflate della vista di riga
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The item at position 0 is never read, so whatever sits first in the list is replaced by
        // the header row.
        if(position == 0)
            rowView = inflater.inflate(R.layout.list_item_calendario_header, null);
        else {
            // ricava l'oggetto EventItem della lista items in posizione position
            EventItem item = (EventItem) getItem(position);
            // ottiene la vista corrispondente a list_item_calendario.xml
            rowView = inflater.inflate(R.layout.list_item_calendario, null);
            // Ottiene l'elemento TextView dalla vista rowView
            TextView idView = (TextView) rowView.findViewById(R.id.event_id);
            TextView dtView = (TextView) rowView.findViewById(R.id.event_data);
            TextView nmView = (TextView) rowView.findViewById(R.id.event_titolo);
            // Assegna il testo al TextView
            idView.setText(item.getKey());
            dtView.setText(item.getDate());
            nmView.setText(item.getEvent());
        }
        return rowView;
    }
}
