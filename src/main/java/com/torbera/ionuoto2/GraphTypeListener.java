package com.torbera.ionuoto2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Stores the chosen graph type on the activity and refills the year spinner with the matching
 * list: years for types 1-4, eventYears for 5, pastYears for 6.
 */
class GraphTypeListener implements AdapterView.OnItemSelectedListener {

	final Graph_activity activity;
	final Context context;

	GraphTypeListener(Graph_activity act, Context ctx) {
		this.activity = act;
		this.context = ctx;
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		ArrayAdapter<String> spinnerArrayAdapter;

		// The first entry, position 0, is ignored, so graphType keeps its previous value.
		if (position > 0) {

			activity.graphType = position;
			Spinner spinner_years = (Spinner) activity
					.findViewById(R.id.spinner_graph_year1);
			// A type outside 1..6 leaves the year spinner unchanged.
			switch (activity.graphType) {
			case 1:
				// A month of 13 or more is replaced by the month spinner's current position before
				// the year list is built. Type 4 does the same after building it.
				if (activity.month >= 13) {
					Spinner months = (Spinner) activity
							.findViewById(R.id.spinner_graph_month1);
					activity.month = months.getSelectedItemPosition();
				}
				// falls through
			case 2:
			case 3:
				spinnerArrayAdapter = new ArrayAdapter<String>(this.context,
						android.R.layout.simple_spinner_item, activity.years);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.dropdown_item);
				spinner_years.setAdapter(spinnerArrayAdapter);
				// After the adapter is swapped, the stored year choice is reapplied without
				// animation. A negative index leaves the first entry selected.
				if (activity.selectedYearIndex >= 0) {
					spinner_years.setSelection(activity.selectedYearIndex,
							false);
				}
				break;
			case 4:
				spinnerArrayAdapter = new ArrayAdapter<String>(this.context,
						android.R.layout.simple_spinner_item, activity.years);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.dropdown_item);
				spinner_years.setAdapter(spinnerArrayAdapter);
				if (activity.month >= 13) {
					Spinner months = (Spinner) activity
							.findViewById(R.id.spinner_graph_month1);
					activity.month = months.getSelectedItemPosition();
				}
				if (activity.selectedYearIndex >= 0) {
					spinner_years.setSelection(activity.selectedYearIndex,
							false);
				}
				break;
			case 5:
				spinnerArrayAdapter = new ArrayAdapter<String>(this.context,
						android.R.layout.simple_spinner_item,
						activity.eventYears);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.dropdown_item);
				spinner_years.setAdapter(spinnerArrayAdapter);
				if (activity.selectedYearIndex >= 0) {
					spinner_years.setSelection(activity.selectedYearIndex,
							false);
				}
				break;
			case 6:
				spinnerArrayAdapter = new ArrayAdapter<String>(this.context,
						android.R.layout.simple_spinner_item,
						activity.pastYears);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.dropdown_item);
				spinner_years.setAdapter(spinnerArrayAdapter);
				if (activity.selectedYearIndex >= 0
						&& activity.selectedYearIndex <= activity.pastYears.length)
					spinner_years.setSelection(activity.selectedYearIndex,
							false);
			}
		}
	}

	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}

}
