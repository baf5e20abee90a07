/*
 * Records selections in the chart screen's year spinner on the chart activity.
 */
package com.torbera.ionuoto2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen year position in selected_yearpass. GraphTypeListener reapplies it after
 * replacing the year adapter.
 */
class GraphYearListener implements AdapterView.OnItemSelectedListener {

	final Graph_activity activity;

	GraphYearListener(Graph_activity act) {
		this.activity = act;
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// Only the position is kept, not the year itself, so the same number names a different
		// year once the spinner's list changes.
		activity.selected_yearpass = position;
	}

	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}
}
