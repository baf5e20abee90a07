package com.torbera.ionuoto2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Stores the chosen graph type on the activity and refills the year spinner with the matching
 * list: pas for types 1-4, pas_event for 5, pas_test for 6.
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

		// The first entry, position 0, is ignored, so grafico keeps its previous value.
		if (position > 0) {

			activity.grafico = position;
			Spinner spinner_years = (Spinner) activity
					.findViewById(R.id.spinner_graph_year1);
			// A type outside 1..6 leaves the year spinner unchanged.
			switch (activity.grafico) {
			case 1:
				// A month of 13 or more is replaced by the month spinner's current position before
				// the year list is built. Type 4 does the same after building it.
				if (activity.mese >= 13) {
					Spinner months = (Spinner) activity
							.findViewById(R.id.spinner_graph_month1);
					activity.mese = months.getSelectedItemPosition();
				}
				// falls through
			case 2:
			case 3:
				spinnerArrayAdapter = new ArrayAdapter<String>(this.context,
						android.R.layout.simple_spinner_item, activity.pas);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.dropdown_item);
				spinner_years.setAdapter(spinnerArrayAdapter);
				// After the adapter is swapped, the stored year choice is reapplied without
				// animation, where the new list has that position; otherwise the first entry stays.
				if (activity.selected_yearpass >= 0
						&& activity.selected_yearpass < activity.pas.length) {
					spinner_years.setSelection(activity.selected_yearpass,
							false);
				}
				break;
			case 4:
				spinnerArrayAdapter = new ArrayAdapter<String>(this.context,
						android.R.layout.simple_spinner_item, activity.pas);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.dropdown_item);
				spinner_years.setAdapter(spinnerArrayAdapter);
				if (activity.mese >= 13) {
					Spinner months = (Spinner) activity
							.findViewById(R.id.spinner_graph_month1);
					activity.mese = months.getSelectedItemPosition();
				}
				if (activity.selected_yearpass >= 0
						&& activity.selected_yearpass < activity.pas.length) {
					spinner_years.setSelection(activity.selected_yearpass,
							false);
				}
				break;
			case 5:
				spinnerArrayAdapter = new ArrayAdapter<String>(this.context,
						android.R.layout.simple_spinner_item,
						activity.pas_event);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.dropdown_item);
				spinner_years.setAdapter(spinnerArrayAdapter);
				if (activity.selected_yearpass >= 0
						&& activity.selected_yearpass < activity.pas_event.length) {
					spinner_years.setSelection(activity.selected_yearpass,
							false);
				}
				break;
			case 6:
				spinnerArrayAdapter = new ArrayAdapter<String>(this.context,
						android.R.layout.simple_spinner_item,
						activity.pas_test);
				spinnerArrayAdapter
						.setDropDownViewResource(R.layout.dropdown_item);
				spinner_years.setAdapter(spinnerArrayAdapter);
				if (activity.selected_yearpass >= 0
						&& activity.selected_yearpass < activity.pas_test.length)
					spinner_years.setSelection(activity.selected_yearpass,
							false);
			}
		}
	}

	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}

}
