/*
 * Renders each ListItem of the utilities list as a title and description row, and reports each
 * item's own enabled flag so that disabled rows cannot be tapped.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class UtilsAdapter extends ArrayAdapter {

	public UtilsAdapter(Context context, int resource, ArrayList items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		TextView titleView;
	    TextView descrView;
	        
	    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v                 = vi.inflate(R.layout.list_item_utils, null);
	       
	    titleView = (TextView) v.findViewById(R.id.utils_title);
	    descrView = (TextView) v.findViewById(R.id.utils_desc);
	        
	    // Every element must be a ListItem, here and in isEnabled.
	    ListItem i = (ListItem) getItem(position);
	    titleView.setText(i.getTitle());
	    descrView.setText(i.getDescription());

		return  v;
	}
	
	/**
	 * ListView asks this for each row, and a row that returns false takes no clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
	    return ((ListItem) getItem(position)).isEnabled();
	}

}
