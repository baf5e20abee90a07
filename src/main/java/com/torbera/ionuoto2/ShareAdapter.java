/*
 * Fills each cell of the share grid from a ShareAppInfo, showing its label, class name, package
 * name and icon in the views of the given layout.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ShareAdapter extends ArrayAdapter {
	
	Context context;
	int layoutResourceId;
	/**
	 * This is the same list handed to the superclass. getView reads it by position, so every
	 * element must be a ShareAppInfo.
	 */
	ArrayList items;
	LayoutInflater inflate;
	
	public ShareAdapter(Context context, int layoutResourceId, ArrayList items) {
		
		super(context, layoutResourceId, items);
		this.context          = context;
		this.items            = items;
		this.layoutResourceId = layoutResourceId;
		inflate               = LayoutInflater.from(context);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	// A new cell is inflated on every call and convertView is not reused. The layout must contain
	// the etichetta, classname, packagename and icona views.
	View v = inflate.inflate(layoutResourceId, null);
	TextView labelText       = (TextView) v.findViewById(R.id.etichetta);
	labelText.setText(((ShareAppInfo) items.get(position)).getLabel());
	TextView classText       = (TextView) v.findViewById(R.id.classname);
	classText.setText(((ShareAppInfo) items.get(position)).getClassName());
	TextView packText        = (TextView) v.findViewById(R.id.packagename);
	packText.setText(((ShareAppInfo) items.get(position)).getPackageName());
	final ImageView iconImg  = (ImageView) v.findViewById(R.id.icona);
	iconImg.setImageDrawable(((ShareAppInfo) items.get(position)).getIcon());
	return v;
	}

}
