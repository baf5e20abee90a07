/*
 * Detail screen for one calendar event. It reads the event's fields from the CSV in the folder
 * saved as settings group 1 and shows them. Its participate button hands the same key to the
 * open-water form and then closes the detail screen.
 */
package com.torbera.ionuoto2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows one event of torbera.csv, chosen by its key in ID_EVENTO, and opens the open-water form
 * prefilled from it (ID_CALLER 0).
 */
public class CalendarDetail extends FragmentActivity {

	private String idEvento;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_detail);
		idEvento = getIntent().getStringExtra("ID_EVENTO");

		// path[0] must end with a separator, because the file name is appended directly: "dir/"
		// gives "dir/torbera.csv".
		String[] path = new OptionsStore().loadSettings(1, this);
		CsvLoader csvloader = new CsvLoader();
		csvloader.setContext(this);
		// The circuit is stored as a digit character, and subtracting '0' below gives the index
		// into the circuiti array, so '2' shows entry 2.
		EventItem event = csvloader.findItem(path[0] + "torbera.csv", idEvento);

		((TextView) findViewById(R.id.data_dtl_txt)).setText(event.getDate());
		((TextView) findViewById(R.id.evento_dtl_txt)).setText(event.getEvent());
		((TextView) findViewById(R.id.luogo_dtl_txt)).setText(event.getLocation());
		((TextView) findViewById(R.id.distanza_dtl_txt)).setText(event.getDistance());
		((TextView) findViewById(R.id.circuito_dtl_txt)).setText(
				getResources().getStringArray(R.array.circuiti)[event.getCircuit() - '0']);
	}

	public void back_click(View view) {
		finish();
	}

	public void participate_click(View view) {
		Intent intent = new Intent(this, OpenWaterAdd.class);
		intent.putExtra("ID_EVENTO", idEvento);
		intent.putExtra("ID_CALLER", 0);
		startActivity(intent);
		// The detail screen closes, so going back from the form does not return here.
		finish();
	}
}
