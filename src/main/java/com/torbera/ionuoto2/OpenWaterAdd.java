/*
 * Form for entering or editing one open-water swim result. onCreate reads ID_EVENTO and ID_CALLER
 * and leaves the form blank, fills it from an event in a CSV file whose folder comes from
 * OptionsStore (caller 0), or loads the row from the openwater table and switches to edit mode
 * (caller 1). The save handler checks the fields, turns the date text into milliseconds and
 * inserts or updates the openwater row, returning result code 1 on success. The date field is
 * filled by a date picker through onDatePicked in dd/MM/yyyy form, the pattern the save step
 * parses.
 */
package com.torbera.ionuoto2;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OpenWaterAdd extends FragmentActivity implements OnDatePickedListener {
	/**
	 * "0" stands for a new event; any other value is the row id used in the where clauses.
	 */
	private String idEvento;
	private int resultCode = 0;
	/**
	 * Stays null when the intent carries no extras, which keeps the prefill switch from running.
	 */
	private Integer callerID = null;
	private boolean editMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.openwater_add_frame);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			if (bundle.getString("ID_EVENTO") != null) {
				this.idEvento = bundle.getString("ID_EVENTO");
			} else {
				this.idEvento = "0";
			}
			// Bundle.getInt returns 0 for a missing key, so an id passed without ID_CALLER is
			// looked up in the CSV file.
			this.callerID = bundle.getInt("ID_CALLER");
		}

		// Register the resultcode between activity and parent in case
		// parent is killed
		this.setResult(this.resultCode);

		// Add date picker on focus change
		EditText datetext = (EditText) this.findViewById(R.id.data_txt);

		datetext.setOnFocusChangeListener(new DatePickerFocusListener(this));

		// Prefills only when a real id and a caller are both present; caller values other than 0
		// and 1 leave the form blank.
		if (this.idEvento != null && !this.idEvento.equals("0")
				&& callerID != null) {

			switch (this.callerID) {
			case 0:
				// Load event from the csv file of participations
				this.populateFromCsv();

				break;
			case 1:
				// This is edit mode
				this.editMode = true;
				this.populateFromDatabase();
				break;
			}
		}

	}

	/**
	 * Function to populate the input box from a swimming event loaded from
	 * csv file of participations
	 */
	private void populateFromCsv() {

		OptionsStore options = new OptionsStore();
		String[] path = options.loadSettings(1,
				this);
		// No separator is added, so the stored folder has to end with one for the file name to
		// land inside it.
		String filePath = path[0] + "torbera.csv";
		CsvLoader csvloader = new CsvLoader();
		// The distance field takes the first four characters of the event's distance, less spaces. For
		// example, "2500 mt" gives "2500" and "800 mt" gives "800".
		EventItem swimevent = csvloader.findItem(filePath, this.idEvento);

    	// Evento da visualizzare
		((EditText) this.findViewById(R.id.evento_txt)).setText(swimevent
				.getEvent());
	    // Data 
		((EditText) this.findViewById(R.id.data_txt)).setText(swimevent
				.getDate());
		// Luogo
		((EditText) this.findViewById(R.id.luogo_txt)).setText(swimevent
				.getLocation());
		// Distanza
		((EditText) this.findViewById(R.id.distanza_txt))
				.setText(swimevent.getDistance().substring(0, Math.min(4, swimevent.getDistance().length())).trim());

		// Focus on the first fields of the form
		((EditText) this.findViewById(R.id.ore_txt)).requestFocus();
	}

	/**
	 * Function to populate the input box from a swimming event loaded from
	 * database
	 */
	private void populateFromDatabase() {
		/* Load the data from database */
		String[] from = new String[] { "_id", "evento", "data", "luogo",
				"distanza", "ore", "minuti", "secondi" };
		// The id is written straight into the where clause, so it must be the numeric _id.
		String where = "_id=" + this.idEvento;
		SwimDbHelper dbNuotoOpen = new SwimDbHelper(
				this);
		SQLiteDatabase dbNuoto = dbNuotoOpen.getWritableDatabase();
		Cursor cursor = dbNuoto.query("openwater", from, where, null, null,
				null, null);
		// Convert the first line of the cursor to a record
		cursor.moveToFirst();
		// Column 0 (_id) is kept as the record's timestamp.
		TimeRecord tevent = new TimeRecord();
		tevent.setTimestamp(cursor.getLong(0));
		// Distance is the last argument, after seconds, unlike its place in the column list above.
		tevent.fill(cursor.getString(cursor.getColumnIndex("evento")),
				cursor.getLong(cursor.getColumnIndex("data")),
				cursor.getString(cursor.getColumnIndex("luogo")),
				cursor.getInt(cursor.getColumnIndex("ore")),
				cursor.getInt(cursor.getColumnIndex("minuti")),
				cursor.getInt(cursor.getColumnIndex("secondi")),
				cursor.getInt(cursor.getColumnIndex("distanza")));

		// Closing here is fine because every value has already been copied into tevent.
		cursor.close();
		dbNuotoOpen.close();
		
		// Evento da visualizzare
		((TextView) this.findViewById(R.id.evento_txt)).setText(tevent.getTitle());
		// Data
		((TextView) this.findViewById(R.id.data_txt)).setText(tevent
				.getDate());
		// Luogo
		((TextView) this.findViewById(R.id.luogo_txt)).setText(tevent
				.getPlace());
		// Distanza
		((TextView) this.findViewById(R.id.distanza_txt)).setText(tevent.getDistance());
		// Tempo impiegato
		((TextView) this.findViewById(R.id.ore_txt)).setText(tevent
				.getHours());

		((TextView) this.findViewById(R.id.min_txt)).setText(tevent
				.getMinutes());

		((TextView) this.findViewById(R.id.sec_txt)).setText(tevent
				.getSeconds());
		
    	((Button) this.findViewById(R.id.ow_add_btn)).setText(R.string.update_btn);
		
	}

	/**
	 * Empty number fields count as 0. Hours, minutes and seconds are not checked, so a zero time
	 * is accepted. Each failed check appends its message, so several missing fields are reported
	 * together in one toast, in the order location, event, date, distance.
	 */
	public void openwater_add_onClick(View view) {

		String errorString = "";
		long idEvento = 0;

		String valueLuogo = ((EditText) findViewById(R.id.luogo_txt))
				.getText().toString().trim();

		String valueData = ((EditText) findViewById(R.id.data_txt))
				.getText().toString();

		String valueEvento = ((EditText) findViewById(R.id.evento_txt))
				.getText().toString().trim();

		int valueDistanza;
		EditText distanzaEdit = (EditText) findViewById(R.id.distanza_txt);
		if (distanzaEdit.getText().toString().length() > 0) {
			valueDistanza = Integer.parseInt(distanzaEdit.getText().toString());
		} else {
			valueDistanza = 0;
		}

		int valueOre;
		EditText oreEdit = (EditText) findViewById(R.id.ore_txt);
		if (oreEdit.getText().toString().length() > 0) {
			valueOre = Integer.parseInt(oreEdit.getText().toString());
		} else {
			valueOre = 0;
		}

		int valueMinuti;
		EditText minEdit = (EditText) findViewById(R.id.min_txt);
		if (minEdit.getText().toString().length() > 0) {
			valueMinuti = Integer.parseInt(minEdit.getText().toString());
		} else {
			valueMinuti = 0;
		}

		int valueSecondi;
		EditText secEdit = (EditText) findViewById(R.id.sec_txt);
		if (secEdit.getText().toString().length() > 0) {
			valueSecondi = Integer.parseInt(secEdit.getText().toString());
		} else {
			valueSecondi = 0;
		}

		long timedata = 0;

		boolean validLuogo;
		boolean validData;
		boolean validEvento;
		boolean validDistanza;

		if (valueData.length() > 0) {
			SimpleDateFormat formatter;
			// On a ParseException timedata stays 0 and the date check below fails; a date before
			// the epoch gives negative milliseconds and is rejected as well.
			formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
			Date nuotodata;

			try {
				nuotodata = formatter.parse(valueData);
				timedata = nuotodata.getTime();
			} catch (ParseException e) {
				// error parsing input
			}
		}

		// Checks on table fields

		validLuogo = valueLuogo.length() > 0;
		if (!validLuogo) {
			errorString = errorString + this.getString(R.string.location_required);
		}

		// events
		validEvento = valueEvento.length() > 0;
		if (!validEvento) {
			errorString = errorString + this.getString(R.string.event_required);
		}
		// datas
		validData = timedata > 0;
		if (!validData) {
			errorString = errorString + this.getString(R.string.date_required);
		}

		// distances
		validDistanza = valueDistanza > 0;
		if (!validDistanza) {
			errorString = errorString
					+ this.getString(R.string.distance_required);
		}

		if (errorString.length() == 0) {
			ContentValues valoriEv = new ContentValues();
			SwimDbHelper dbNuotoOpen = new SwimDbHelper(
					this);
			SQLiteDatabase dbNuoto = dbNuotoOpen.getWritableDatabase();
			// Scrivi il dato nel data base
			valoriEv.put("evento", valueEvento);
			valoriEv.put("data", timedata);
			valoriEv.put("luogo", valueLuogo);
			valoriEv.put("distanza", valueDistanza);
			valoriEv.put("ore", valueOre);
			valoriEv.put("minuti", valueMinuti);
			valoriEv.put("secondi", valueSecondi);
			// update returns the number of changed rows and insert returns the new row id or -1,
			// so in both cases a value above zero means the row was written. This local idEvento
			// hides the field of the same name.
			if (this.editMode) {
				idEvento = dbNuoto.update("openwater", valoriEv, "_id="
						+ this.idEvento, null);
			} else {
				idEvento = dbNuoto.insert("openwater", null, valoriEv);
			}

			if (idEvento > 0) {
				// MainActivity sent this screen with request code 1, so result 1 there raises the
				// open-water and data flags.
				this.resultCode = 1;
				dbNuotoOpen.close();
				dbNuoto.close();
				this.setResult(this.resultCode);
				finish();
				this.overridePendingTransition(0, R.anim.fadeout_animation);
			} else {
				// On a failed write the form stays open with a toast and the result stays 0.
				dbNuotoOpen.close();
				errorString = this.getString(R.string.titolo_err)
						+ "\n" + this.getString(R.string.insert_err);
				new ToastMessage(this, errorString);
			}

		} else {
			errorString = this.getString(R.string.titolo_err) + "\n"
					+ this.getString(R.string.errori) + "\n"
					+ errorString;
			new ToastMessage(this, errorString);
		}

	}

	public void showDatePickerDialog(View v) {
		new DatePickerFragment().show(this.getSupportFragmentManager(), "datePicker");
	}

	@Override
	public void onDatePicked(int year, int month, int day) {
		// The picker's month is zero-based, hence the +1. "00".substring(length) gives "0" for one
		// digit and "" for two, so day 7 with month index 2 becomes "07/03/" followed by the year,
		// matching the pattern parsed on save.
		int monthGr = month + 1;
		String dayString = "00".substring(Integer.toString(day).length())
				+ Integer.toString(day) + "/";
		String monthString = dayString
				+ "00".substring(Integer.toString(monthGr).length())
				+ Integer.toString(monthGr) + "/";
		String yearString = monthString + Integer.toString(year);
		TextView dateView = (TextView) this.findViewById(R.id.data_txt);
		dateView.setText(yearString);

	}

}
