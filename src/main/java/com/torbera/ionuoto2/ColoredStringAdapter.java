/*
 * A string array adapter that recolours every row the base adapter builds.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Forces black text on a white background for every row. The item layout must be a plain TextView,
 * or the cast fails.
 */
class ColoredStringAdapter extends ArrayAdapter<String> {

	final MainActivity activity;

	ColoredStringAdapter(MainActivity act, Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.activity = act;		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates or recycles the row and sets its text; only the colours change
		// here. They are set on every call because a recycled row keeps whatever colours it had.
		View view = super.getView(position, convertView, parent);
		TextView text = (TextView) view;
		// The colours come from the activity's resources, not from the context passed to the
		// constructor.
		text.setTextColor(this.activity.getResources().getColor(android.R.color.black));
		text.setBackgroundColor(this.activity.getResources().getColor(android.R.color.white));
		return view;
	}
}
