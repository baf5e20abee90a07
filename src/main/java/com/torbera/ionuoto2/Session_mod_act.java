/*
 * Edits a stored swim session and its sets on a two-page ViewFlipper. onCreate takes the id from
 * the "ID_SESSIONE" extra and, unless it is "0", loads the "sessioni" row into the form and the
 * matching "allenamenti" rows into serie. session_mod_click1 writes the form back with
 * saveSession, flips to the second page and binds serie to a SwimSetAdapter list. ending then
 * writes each list item back through saveSeries and finishes, while del_click deletes single sets
 * from the database and the adapter. The list exists only after session_mod_click1, so saveSeries
 * and del_click depend on it having run.
 */
package com.torbera.ionuoto2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Session_mod_act extends FragmentActivity 
	implements OnDatePickedListener {
	/**
	 * With "0" nothing is loaded; a missing extra or a null string falls back to it.
	 */
	private String session_id = "0";
	/**
	 * Raw list of SwimSet filled by loadSeries in cursor order; stays null when the session has no
	 * sets or no id was given.
	 */
	private ArrayList serie = null;
	private ViewFlipper viewFlipper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_mod_view);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			session_id = extras.getString("ID_SESSIONE");
			if(session_id==null) { session_id="0"; }
		}
		if(!session_id.equals("0") && session_id != null) {
			loadSession();
			loadSeries();	
		}
	}
	private void loadSession() {
		SessionItem selectedSession;
		
		String[] sessioncolumns = { "_id", "data", "luogo", "vasca" };
		SwimDbHelper myDB = new SwimDbHelper(this);
		SQLiteDatabase db = myDB.getWritableDatabase();
		String whereClause = "_id=" + this.session_id;
		Cursor cur = db.query("sessioni", sessioncolumns, whereClause, null, null, null, null);

		// Assumes the row exists; readSession reads the cursor's current row.
		cur.moveToFirst();
		selectedSession = readSession(cur);
		cur.close();
		db.close();
		myDB.close();
		
		EditText etData = (EditText) findViewById(R.id.data_txt);
		etData.setText(selectedSession.getDateText());
		EditText etLuogo = (EditText) findViewById(R.id.location_txt);
		etLuogo.setText(selectedSession.getPlace());
		EditText etVasca = (EditText) findViewById(R.id.vasca_txt);
		// saveSession parses this field back with Integer.parseInt, so it must keep holding a
		// whole number.
		etVasca.setText(selectedSession.getPoolLengthText());
	}
	/**
	 * Collects the sets whose "indice" equals the session id; serie is created only when at least
	 * one row matches.
	 */
	private void loadSeries() {
		String[] allenamenticolumns = { "_id", "indice", "numero1", "numero", "distanza", "ore", 
										"minuti", "secondi", "stile" };
		SwimDbHelper myDB = new SwimDbHelper(this);
		SQLiteDatabase db = myDB.getWritableDatabase();
		String whereCond = "indice=" + this.session_id;
		Cursor cur = db.query("allenamenti", allenamenticolumns, whereCond, null, null, null, null);
		if (cur.getCount() > 0) {
			this.serie = new ArrayList();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				this.serie.add(readSerie(cur));
				cur.moveToNext();
			}
		}
		cur.close();
		db.close();
		myDB.close();
	}
	/**
	 * Same mapping as the detail screen: "_id" by position 0, the rest by column name.
	 */
	private SwimSet readSerie(Cursor cur) {
		SwimSet serie = new SwimSet();
		serie.setId(cur.getLong(0));
		serie.setHours(cur.getInt(cur.getColumnIndex("ore")));
		serie.setMinutes(cur.getInt(cur.getColumnIndex("minuti")));
		serie.setSeconds(cur.getInt(cur.getColumnIndex("secondi")));
		serie.setReps(cur.getInt(cur.getColumnIndex("numero")));
		serie.setSets(cur.getInt(cur.getColumnIndex("numero1")));
		serie.setDistance(cur.getInt(cur.getColumnIndex("distanza")));
		serie.setSessionId(cur.getInt(cur.getColumnIndex("indice")));
		serie.setStyle(cur.getInt(cur.getColumnIndex("stile")));
		return serie;
	}

	private SessionItem readSession(Cursor cur) {
		SessionItem item = new SessionItem();
		item.setId(cur.getLong(0));
		item.setValues(cur.getLong(cur.getColumnIndex("data")),
				cur.getInt(cur.getColumnIndex("vasca")),
				cur.getString(cur.getColumnIndex("luogo")));
		return item;
	}
	/**
	 * The session row is updated before the set page appears, so its changes are stored even if
	 * the sets are never saved.
	 */
	public void session_mod_click1(View v) {
		saveSession();
		viewFlipper.setInAnimation(this, R.anim.infromright);
		viewFlipper.setOutAnimation(this, R.anim.outtoleft);
		viewFlipper.showNext();
		((ListView) findViewById(R.id.listaserie)).setAdapter(new SwimSetAdapter(
				this, R.layout.editviewserie_item, this.serie));
	}
	
	public void showDatePickerDialog(View v) {
		// Expects the field in dd/MM/yyyy: "05/03/2021" presets day 5, month 2 (the picker counts
		// months from 0) and year 2021. Text without three numeric parts makes the index or the
		// parse throw.
		EditText mdt=(EditText)findViewById(R.id.data_txt);
		
		DialogFragment newFragment = new DatePickerFragment();
		
		Bundle b = new Bundle();
		
		// preset the picker with the date currently in the field (dd/MM/yyyy)
		b.putInt("day", Integer.parseInt(mdt.getText().toString().split("/")[0]));
		b.putInt("month", Integer.parseInt(mdt.getText().toString().split("/")[1]) - 1);
		b.putInt("year", Integer.parseInt(mdt.getText().toString().split("/")[2]));
		
		newFragment.setArguments(b);

		newFragment.show(getSupportFragmentManager(), "datePicker");
		

	}

	@Override
	public void onDatePicked(int year, int month, int day) {
		// Turns the month back to 1-based; padding works as on the add screen, so 3 becomes "03"
		// and 12 stays "12".
		month++;
		// zero-pad day and month to two digits
		String mese = "00".substring(Integer.toString(month).length()) + Integer.toString(month);
		String giorno = "00".substring(Integer.toString(day).length()) + Integer.toString(day);
		String anno = Integer.toString(year);
		String datapicker = giorno+"/"+mese+"/"+anno;

		EditText etData = (EditText) findViewById(R.id.data_txt);
		etData.setText(datapicker);
		
	}

	/**
	 * Rebuilds a SessionItem from the form and updates the row whose id is session_id. A date that
	 * does not parse leaves timestamp 0, which is written as is; the pool field goes through
	 * Integer.parseInt.
	 */
	private void saveSession() {
		long timestamp;
		ContentValues content = new ContentValues();
		SessionItem session = new SessionItem();
		SwimDbHelper myDB = new SwimDbHelper(this);
		SQLiteDatabase db = myDB.getWritableDatabase();
		EditText etData = (EditText) findViewById(R.id.data_txt);
		timestamp = 0; 
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
		
		try {
			timestamp = fmt.parse(etData.getText().toString()).getTime(); 
		} catch (ParseException e) { }

		EditText etVasca = (EditText) findViewById(R.id.vasca_txt);
		int vasca_num = Integer.parseInt(etVasca.getText().toString());

		EditText etLuogo = (EditText) findViewById(R.id.location_txt);
		String luogo_txt = etLuogo.getText().toString();
		
		session.setValues(timestamp, vasca_num, luogo_txt);
		// Uses the same columns and getters as the insert in Session_add_act, so both screens
		// store a session the same way.
		content.put("data", session.getTimestamp());
		content.put("vasca", session.getPoolLengthText());
		content.put("luogo", session.getPlace());
		db.update("sessioni", content, "_id=" + this.session_id, null);
		
		db.close();
		myDB.close();
		content.clear();
	}
	/**
	 * Button handler for the second page; all the work happens in saveSeries.
	 */
	public void ending(View v) {
		saveSeries();
	}
	/**
	 * Writes every list item back to its row, then finishes without setting a result. "indice" is
	 * not rewritten, so sets stay with their session. SwimSetAdapter keeps each row's edits in its
	 * item as they are made.
	 */
	private void saveSeries() {
		ContentValues content = new ContentValues();
		SwimDbHelper myDB = new SwimDbHelper(this);
		SQLiteDatabase db = myDB.getWritableDatabase();
		// The adapter exists only after session_mod_click1 has bound it.
		SwimSetAdapter sa = (SwimSetAdapter) (((ListView) findViewById(R.id.listaserie))
		.getAdapter());
		int records = sa.getCount();
		for(int i=0; i<records; i++) {
			// One ContentValues is cleared and refilled for each set.
			content.clear();
			SwimSet item = sa.getItem(i);
			content.put("numero1", item.getSets());
			content.put("numero", item.getReps());
			content.put("distanza", item.getDistance());
			content.put("ore", item.getHours());
			content.put("minuti", item.getMinutes());
			content.put("secondi", item.getSeconds());
			content.put("stile", item.getStyle());			
			// Each row is matched by "_id" equal to the item's toString() text.
			db.update("allenamenti", content, "_id=" + item.toString(), null);
		}

		db.close();
		myDB.close();
		content.clear();
		finish();
	}
	public void del_click(View v){
		// The delete button sits in a list row whose RelativeLayout also holds the R.id.indice
		// TextView with the set's "_id". That text is used both for the where clause and for the
		// id match below.
		TextView myview = (TextView)((RelativeLayout)((v).getParent())).findViewById(R.id.indice);
		SwimDbHelper myDB = new SwimDbHelper(this);
		SQLiteDatabase db = myDB.getWritableDatabase();
		String whereClause;
		Long record_id;
		whereClause = "_id="+myview.getText().toString();
		record_id = Long.parseLong(myview.getText().toString());
		// delete returns the number of removed rows; 0 means no row had that id, and the toast
		// below is shown.
		int active_records = db.delete("allenamenti", whereClause, null);
		db.close();
		if(active_records>0) {
			SwimSetAdapter sa = (SwimSetAdapter)(((ListView)findViewById(R.id.listaserie)).getAdapter());
			// Removes every adapter item with that id, then redraws the list once.
			for(int i=0; i<sa.getCount(); i++) {
				SwimSet rec = sa.getItem(i);
				if(rec.getId() == record_id) {
					sa.remove(rec);
				}
			}
			sa.notifyDataSetChanged();
		} else {
			new ToastMessage(this, getString(R.string.errore_db));
		}
	}
	
}
