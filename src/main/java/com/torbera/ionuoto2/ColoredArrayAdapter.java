/*
 * Adapts an array of strings to list rows whose text the base ArrayAdapter fills in, then paints
 * every row with black text on a white background using the activity's resources.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ColoredArrayAdapter extends ArrayAdapter {
    final MainActivity activity;

    ColoredArrayAdapter(MainActivity activity, Context context, int resource, String[] playerlist_array) {
        super(context, resource, playerlist_array);

        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // The cast assumes the row layout's root view is a TextView; the base adapter returns it
        // with the row's string already set.
        TextView text = (TextView) view;
        int colorincoker1 = activity.getResources().getColor(android.R.color.black);
        text.setTextColor(colorincoker1);

        int redBack = activity.getResources().getColor(android.R.color.white);
        text.setBackgroundColor(redBack);
        return view;
    }
}
