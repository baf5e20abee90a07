/*
 * Shows one swim session and its sets read from SQLite, and lets the user delete, edit or share
 * it. onCreate opens a writable database kept in fields, takes the session id from the
 * "ID_SESSIONE" extra and calls showSession. showSession reads the "sessioni" row, the
 * "allenamenti" rows whose "indice" is that id, and each set's style name from "stili", then fills
 * the text views. The button handlers close the database and return ret to the caller. shareit
 * reads the filled views back, so it depends on showSession having run.
 */
package com.torbera.ionuoto2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class SessionDetail extends FragmentActivity {
	/**
	 * Raw text of the "ID_SESSIONE" extra, joined unquoted into every where clause; without extras
	 * it stays null and the clause reads "_id=null".
	 */
	private String session_id;
	/**
	 * Result code: 2 after the session is deleted, 1 when an edit was started, otherwise 0.
	 */
	private int ret = 0;
	/**
	 * Opened once in onCreate and used by showSession and del_click; back_click closes it and the
	 * database before the screen finishes.
	 */
	private SwimDbHelper myDB;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sessiondetail_frame);

		myDB = new SwimDbHelper(this);
		db = myDB.getWritableDatabase();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			session_id = extras.getString("ID_SESSIONE");
		}
		showSession();
	}

	private void showSession() {
		SessionItem selectedSession;
		SwimSet currentTraining;
		String sets = "";
		String[] sessioncolumns = { "_id", "data", "luogo", "vasca" };
		String[] seriescolumns = {"_id","indice","numero1","numero","distanza","ore","minuti","secondi","stile"};
		String[] stilecolumns = { "_id", "stile" };
		// The id is concatenated as SQL text, so it has to be a plain number string: "12" gives
		// "_id=12".
		String whereClause = "_id=" + this.session_id;
		Cursor cur = db.query("sessioni", sessioncolumns, whereClause, null,
				null, null, null);

		// Assumes the session row exists; readSession reads whichever row the cursor is on.
		cur.moveToFirst();
		selectedSession = readSession(cur);
		cur.close();

		whereClause = "indice=" + this.session_id;
		Cursor cur2 = db.query("allenamenti", seriescolumns, whereClause,
				null, null, null, null);
		// With no sets the view shows the NoSerie string instead of an empty list.
		if (cur2.getCount() > 0) {
			cur2.moveToFirst();
			while (!cur2.isAfterLast()) {
				currentTraining = readTraining(cur2);
				// look up the style name for this set
				whereClause = "_id=" + currentTraining.getStyle();
				// One extra query per set resolves the style id to its name; column 1 is "stile",
				// as ordered in stilecolumns. A style that is no longer stored gives no name.
				Cursor cur3 = db.query("stili", stilecolumns, whereClause,
						null, null, null, null);
				sets += currentTraining.describe() + " " + (cur3.moveToFirst() ? cur3.getString(1) : "")
						+ " (" + currentTraining.formatTime() + ")" + "\n";
				cur3.close();
				cur2.moveToNext();
			}
		} else {
			sets = getString(R.string.NoSerie);
		}
		cur2.close();
		// shareit later reads these same views, so their texts are also the shared content.
		TextView txtData = (TextView) findViewById(R.id.data_dtl_txt);
		txtData.setText(selectedSession.getDateText());
		TextView txtLuogo = (TextView) findViewById(R.id.luogo_dtl_txt);
		txtLuogo.setText(selectedSession.getPlace());
		TextView txtVasca = (TextView) findViewById(R.id.vasca_dtl_txt);
		// The view shows "Vasca: ", then getPoolLengthText(), then " mt."; shareit copies this
		// text verbatim.
		txtVasca.setText("Vasca: " + selectedSession.getPoolLengthText() + " mt.");
		TextView txtID = (TextView) findViewById(R.id.id_dtl_txt);
		txtID.setText(Long.toString(selectedSession.getId()));
		TextView txtSerie = (TextView) findViewById(R.id.serie_dtl_txt);
		txtSerie.setText(sets);
	}

	/**
	 * Shared exit path: del_click and edit_click set ret first and then call this, so the caller
	 * receives 2 or 1 instead of 0.
	 */
	public void back_click(View v) {
		myDB.close();
		db.close();
		setResult(ret);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also when the screen is left with the system back button.
		myDB.close();
	}

	public void del_click(View v) {
		String whereClause;
		whereClause = "_id=" + this.session_id;
		// The session row goes first, then every set whose "indice" points to it; both deletes
		// match the same id text.
		db.delete("sessioni", whereClause, null);
		whereClause = "indice=" + this.session_id;
		db.delete("allenamenti", whereClause, null);
		ret = 2;
		back_click(v);
	}

	/**
	 * Hands the same id to the editor with ID_CALLER 1, then closes this screen with result 1, which
	 * tells the caller to reload.
	 */
	public void edit_click(View v) {
		Intent i = new Intent(this, Session_mod_act.class);
		i.putExtra("ID_SESSIONE", this.session_id);
		i.putExtra("ID_CALLER", 1);
		startActivity(i);
		ret = 1;
		back_click(v);
	}

	/**
	 * Maps the cursor's current "allenamenti" row to a SwimSet; column 0 is "_id" because it is
	 * first in seriescolumns, and the rest are found by name.
	 */
	private SwimSet readTraining(Cursor cur) {
		SwimSet training = new SwimSet();
		training.setId(cur.getLong(0));
		training.setHours(cur.getInt(cur.getColumnIndex("ore")));
		training.setMinutes(cur.getInt(cur.getColumnIndex("minuti")));
		training.setSeconds(cur.getInt(cur.getColumnIndex("secondi")));
		training.setReps(cur.getInt(cur.getColumnIndex("numero")));
		training.setSets(cur.getInt(cur.getColumnIndex("numero1")));
		training.setDistance(cur.getInt(cur.getColumnIndex("distanza")));		
		training.setSessionId(cur.getInt(cur.getColumnIndex("indice")));
		training.setStyle(cur.getInt(cur.getColumnIndex("stile")));
		return training;
	}

	/**
	 * Same for "sessioni": "data" is the stored timestamp as a long and "vasca" the pool length as
	 * an int.
	 */
	private SessionItem readSession(Cursor cur) {
		SessionItem item = new SessionItem();
		item.setId(cur.getLong(0));
		item.setValues(cur.getLong(cur.getColumnIndex("data")),
				cur.getInt(cur.getColumnIndex("vasca")),
				cur.getString(cur.getColumnIndex("luogo")));
		return item;
	}

	/**
	 * Builds three texts for ShareDialog: the subject "Allenamento del <date>", an HTML body from
	 * the date, place, pool and sets views, and a plain body with the subject and
	 * DataManager.getSessionTotal for this id. Both bodies end with the literal "TmpUrl".
	 */
	public void shareit(View v) {
		TextView data=(TextView)findViewById(R.id.data_dtl_txt);
		String htmlbody ="<html><head><title>IoNuoto2 App</title></head><body><p><strong>Allenamento del "+data.getText().toString()+"</strong><br /> A ";
		String thesubject = "Allenamento del "+data.getText().toString();
			htmlbody += " a " + ((TextView)findViewById(R.id.luogo_dtl_txt)).getText().toString() + " in ";
			htmlbody += ((TextView)findViewById(R.id.vasca_dtl_txt)).getText().toString()+"<br />"+((TextView)findViewById(R.id.serie_dtl_txt)).getText().toString()+"</p>"; 
			htmlbody += "TmpUrl";
			htmlbody += "</body></html>";
		DataManager dm = new DataManager(this);
		String thebody= thesubject+"\n";
		thebody += "Totale mt."+dm.getSessionTotal(session_id) + "\n";  
		
		thebody +="TmpUrl";
		ShareDialog sdlg = new ShareDialog(this);
		sdlg.showShareDialog(thebody, thesubject, htmlbody);
	}
}
