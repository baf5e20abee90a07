/*
 * Builds an editable row for each SwimSet. Counts, distance and time are shown in text fields and
 * the style in a spinner. Every edit is written straight back into the SwimSet, so the list itself
 * always holds the current values. Style names are read from the database once in the constructor
 * and shared by all rows. Rows are never reused: each getView call inflates a new one and wires it
 * to its item.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for SwimSet rows. Each row has a style spinner filled with names read once from "stili"
 * in the constructor.
 */
public class SwimSetAdapter extends ArrayAdapter<SwimSet> {
	private final Context context;
	private int itemLayout;
	/**
	 * Stays empty unless the query finds rows, so with an empty stili table every row's spinner
	 * has no entries.
	 */
	private String[] styleNames = new String[0];

	public SwimSetAdapter(Context context, int resource,
			ArrayList<SwimSet> sets) {
		super(context, resource, sets);

		this.context = context;
		this.itemLayout = resource;
		
		//Create list of styles
		String[] columns = new String[] { BaseColumns._ID, "stile" };
		// Styles are read only here, so styles added later reach only adapters built afterwards.
		SwimDbHelper swimDbHelper = new SwimDbHelper(this.context);
		SQLiteDatabase swimDB = swimDbHelper.getWritableDatabase();
		Cursor styles = swimDB.query("stili", columns, null, null, null, null,null);
		//Create list elements
		if (styles.getCount() > 0) {
			styles.moveToFirst();
			int i = 0;
			// Sized from the row count, so each cursor step fills the next slot.
			styleNames = new String[styles.getCount()];
			while (!styles.isAfterLast()) {
				// Column 1 is "stile" and column 0 is _ID, following the order of the columns
				// array. Names keep query order because there is no ORDER BY.
				styleNames[i] = styles.getString(1); 
				i++;
				styles.moveToNext();
			}
		}
		// The cursor, helper and database are all closed before the constructor returns; only the
		// plain name strings are kept.
		styles.close();swimDbHelper.close();swimDB.close();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row and a fresh spinner adapter are built on every call, so nothing carries over
		// from convertView.
		View rowView = inflater.inflate(itemLayout, null);
		
		//Retrieving Views
		TextView progressivo = (TextView) rowView.findViewById(R.id.indice);
		EditText numero1 = (EditText) rowView.findViewById(R.id.numero1_txt);
		EditText numero2 = (EditText) rowView.findViewById(R.id.numero2_txt);
		EditText distanza = (EditText) rowView.findViewById(R.id.distanza_txt);
		EditText ora = (EditText) rowView.findViewById(R.id.ore_txt);
		EditText minuti = (EditText) rowView.findViewById(R.id.min_txt);
		EditText secondi = (EditText) rowView.findViewById(R.id.sec_txt);
		Spinner styleSpinner = (Spinner) rowView.findViewById(R.id.spinner_stile);
		// Every row's spinner adapter is backed by the same styleNames array.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, styleNames);
		adapter.setDropDownViewResource(R.layout.dropdown_item);
		styleSpinner.setAdapter(adapter);
				
		// getItem returns the list's own SwimSet object, so the listeners below change the item
		// held in the list.
		SwimSet currentSet = this.getItem(position);
		progressivo.setText(currentSet.toString());
		numero1.setText(currentSet.getSets());
		numero2.setText(currentSet.getReps());
		distanza.setText(currentSet.getDistance());
		ora.setText(currentSet.getHours());
		minuti.setText(currentSet.getMinutes());
		secondi.setText(currentSet.getSeconds());
		// Styles are treated as 1-based: style 1 selects spinner position 0.
		styleSpinner.setSelection(currentSet.getStyle()-1);
		// Every edit goes into the row's set as it is made, so it outlasts the row, which is
		// built afresh after a delete or a scroll.
		final View row = rowView;
		final SwimSet set = currentSet;
		// The watcher is attached only after the fields are filled, so the setText calls above do
		// not write back. Each change rereads the whole row: typing 12 into the first field while
		// the others are empty stores 12 sets and 0 for everything else.
		TextWatcher keeper = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void afterTextChanged(Editable s) { readRow(row, set); }
		};
		for (EditText field : new EditText[] { numero1, numero2, distanza, ora, minuti, secondi }) {
			field.addTextChangedListener(keeper);
		}
		// A Spinner reports its starting selection at the next layout, so this also runs once
		// after the row is shown and rewrites the values the set already holds.
		styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { readRow(row, set); }
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		return rowView;
	}

	/**
	 * Rereads every field of the row, not only the one that changed, and overwrites all of the
	 * item's values.
	 */
	private void readRow(View row, SwimSet item) {
		item.setSets(readInt(row, R.id.numero1_txt));
		item.setReps(readInt(row, R.id.numero2_txt));
		item.setDistance(readInt(row, R.id.distanza_txt));
		item.setHours(readInt(row, R.id.ore_txt));
		item.setMinutes(readInt(row, R.id.min_txt));
		item.setSeconds(readInt(row, R.id.sec_txt));
		// Style n is shown at spinner position n-1.
		item.setStyle(((Spinner) row.findViewById(R.id.spinner_stile)).getSelectedItemPosition() + 1);
	}
	/** An empty field counts as 0, as when a set is added. */
	private int readInt(View row, int id) {
		String text = ((EditText) row.findViewById(id)).getText().toString();
		return text.length() > 0 ? Integer.parseInt(text) : 0;
	}


}
