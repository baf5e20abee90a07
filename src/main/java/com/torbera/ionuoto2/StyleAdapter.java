/*
 * Builds the rows of the stroke list. Row 0 is always the header layout, and every other row shows
 * a StyleItem's id and label.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StyleAdapter extends ArrayAdapter {

	public StyleAdapter(Context context, int resource, ArrayList items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		TextView titleView;
	    TextView descrView;

		LayoutInflater vi;
	    vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	    // The element at index 0 is never rendered, because position 0 always shows the header
	    // instead.
	    if(position == 0) {
	      	v = vi.inflate(R.layout.list_item_stilinuoto_header, null);
	    } else {
	        v = vi.inflate(R.layout.list_item_stilinuoto, null);
	          	
	        titleView = (TextView) v.findViewById(R.id.sn_id);
	        descrView = (TextView) v.findViewById(R.id.sn_descr);
	            
	        // Every element after index 0 must be a StyleItem, or the cast fails.
	        StyleItem i = (StyleItem) getItem(position);
	        titleView.setText(Long.toString(i.getId()));
	        descrView.setText(i.getLabel());
	    }
		return  v;
	}

}
