/*
 * Shows one open-water event read from the openwater table by the id in ID_EVENTO, and lets the
 * user go back, delete, edit or share it. The database helper and connection are opened in
 * onCreate and used by populateViews and del_click. Delete and edit both end by calling
 * back_click, which sets the result code the caller sees: 0 for a plain back, 1 after edit, 2
 * after delete. shareit builds plain and HTML text from what the views show, not from the
 * database.
 */
package com.torbera.ionuoto2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class OpenWaterDetail extends FragmentActivity {

	private String idEvento;
	/**
	 * Opened in onCreate and kept open; back, delete and edit all close it through back_click, and
	 * onDestroy closes it when the screen is left otherwise.
	 */
	private SwimDbHelper dbNuotoOpen;
	/**
	 * Kept open for del_click.
	 */
	private SQLiteDatabase dbNuoto;
	private int resultCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passo 1 - Open database
		dbNuotoOpen = new SwimDbHelper(
				this);
		dbNuoto = dbNuotoOpen.getWritableDatabase();

		this.setContentView(R.layout.openwaterdetail_frame);
		// Passo 2 - Get parameters
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			this.idEvento = bundle.getString("ID_EVENTO");
		}
		populateViews();
	}

	private void populateViews() {
		/* Load the data from database */
		String[] from = new String[] { "_id", "evento", "data", "luogo",
				"distanza", "ore", "minuti", "secondi" };
		// The id goes straight into the where clause, so it must be the numeric _id.
		String where = "_id=" + this.idEvento;

		Cursor cursor = dbNuoto.query("openwater", from, where, null, null,
				null, null);
		// Convert the first line of the cursor to a record
		cursor.moveToFirst();
		// readEvent copies the row into a record before the cursor is closed.
		TimeRecord tevent = this.readEvent(cursor);
		cursor.close();

		// Evento
		((TextView) this.findViewById(R.id.evento_dtl_txt)).setText(tevent
				.getTitle());
		// Data
		((TextView) this.findViewById(R.id.data_dtl_txt)).setText(tevent
				.getDate());
		// Luogo
		((TextView) this.findViewById(R.id.luogo_dtl_txt)).setText(tevent
				.getPlace());
		// Distanza
		((TextView) this.findViewById(R.id.distanza_dtl_txt)).setText(tevent
				.getDistance()
				+ " mt.");
		// Tempo impiegato
		((TextView) this.findViewById(R.id.tempo_dtl_txt))
				.setText(tevent.formatTime());
		// ID evento (nascosto)
		((TextView) this.findViewById(R.id.id_dtl_txt)).setText(Long
				.toString(tevent.getTimestamp()));
	}

	public void back_click(View view) {
		dbNuotoOpen.close();
		dbNuoto.close();
		// Return to calling activity
		// Call activity should know that event has been updated
		this.setResult(this.resultCode);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbNuotoOpen.close();
	}

	/**
	 * Deletes the row by id and then finishes with result 2, which MainActivity counts as a
	 * change.
	 */
	public void del_click(View view) {
		String idWhere = "_id=" + this.idEvento;
		// Modify resultcode to signal a deletion
		this.dbNuoto.delete("openwater", idWhere, null);
		this.resultCode = 2;
		this.back_click(view);
	}

	/**
	 * Opens OpenWaterAdd in edit mode (ID_CALLER 1) with a plain startActivity and finishes this
	 * screen at once with result 1. The caller is therefore told of a change before the edit is
	 * saved, and the form's own result does not reach it.
	 */
	public void edit_click(View view) {
		Intent intent = new Intent(this, OpenWaterAdd.class);
		intent.putExtra("ID_EVENTO", this.idEvento);
		intent.putExtra("ID_CALLER", 1);
		startActivity(intent);
		this.resultCode = 1;
		this.back_click(view);
	}

	private TimeRecord readEvent(Cursor cursor) {

		TimeRecord tevent = new TimeRecord();
		tevent.setTimestamp(cursor.getLong(0));
		tevent.fill(cursor.getString(cursor.getColumnIndex("evento")),
				cursor.getLong(cursor.getColumnIndex("data")),
				cursor.getString(cursor.getColumnIndex("luogo")),
				cursor.getInt(cursor.getColumnIndex("ore")),
				cursor.getInt(cursor.getColumnIndex("minuti")),
				cursor.getInt(cursor.getColumnIndex("secondi")),
				cursor.getInt(cursor.getColumnIndex("distanza")));

		return tevent;
	}

	/**
	 * Takes every value from the views, so the distance line already carries the " mt." suffix
	 * added by populateViews. The plain and HTML texts share the same lines; the HTML one adds a
	 * bold heading, the hyperlinkBase text and closing tags, and textNormal begins with the date
	 * line.
	 */
	public void shareit(View view) {

		String subj;
		String nowString;
		String textHtml;
		String textNormal;
		String hyperlinkBase = "TmpUrl";
		String replyString = "";

		TextView dataView = (TextView) findViewById(R.id.data_dtl_txt);
		// Evento
		nowString = "Il "
				+ dataView.getText().toString() + "\n";
		replyString = nowString;

		subj = "Evento in Acque Libere del "
				+ dataView.getText().toString();
		textHtml = "<html><head><title>IoNuoto2 App</title></head><body><p><strong>Evento Acque Libere del "
				+ dataView.getText().toString() + "</strong><br />";

		nowString = " Ho partecipato a: "
				+ ((TextView) this.findViewById(R.id.evento_dtl_txt))
						.getText().toString() + "\n";
		textNormal = replyString + nowString;
		textHtml = textHtml + replyString + nowString;

		nowString = ((TextView) this.findViewById(R.id.luogo_dtl_txt))
				.getText().toString() + "\n";
		textNormal = textNormal + nowString;
		textHtml = textHtml + nowString;

		nowString = "Distanza: "
				+ ((TextView) this.findViewById(R.id.distanza_dtl_txt))
						.getText().toString() + "\n";
		textNormal = textNormal + nowString;
		textHtml = textHtml + nowString;

		nowString = "Tempo impiegato: "
				+ ((TextView) this.findViewById(R.id.tempo_dtl_txt))
						.getText().toString() + "\n";
		textNormal = textNormal + nowString;
		textHtml = textHtml + nowString;

		textHtml = textHtml + "</p>"
				+ hyperlinkBase;

		textHtml = textHtml + "</body></html>";
		ShareDialog shareSession = new ShareDialog(this);
		shareSession.showShareDialog(textNormal, subj, textHtml);
	}
}
