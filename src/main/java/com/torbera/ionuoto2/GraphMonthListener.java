package com.torbera.ionuoto2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Copies the month position into activity.mese. GraphTypeListener reads it back.
 */
class GraphMonthListener implements AdapterView.OnItemSelectedListener {

	final Graph_activity activity;

	GraphMonthListener(Graph_activity act) {
		this.activity = act;
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		activity.mese = position;
	}

	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}
}
