/*
 * Creates a new swim session, then adds its sets one at a time on a two-page ViewFlipper.
 * session_add_click validates the date and pool length, inserts the "sessioni" row through
 * saveRecord(true), which stores the new id in the session field, and flips to the second page.
 * Each session_add2_click builds a SwimSet from the form, links it to that id, inserts it through
 * saveRecord(false) and appends a summary line to the "added" view. session_add_click must
 * therefore succeed before session_add2_click is used, and session_end_click returns ret to the
 * caller.
 */
package com.torbera.ionuoto2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Session_add_act extends FragmentActivity
	implements OnDatePickedListener {
	
	
	/**
	 * 0 until a session row is inserted, then 1; it only reaches the caller through setResult.
	 */
	private int ret = 0;
	/**
	 * Null until session_add_click runs; session_add2_click reads its id, so it needs the first
	 * step done.
	 */
	private SessionItem session = null;
	/**
	 * Rebuilt on each session_add2_click; saveRecord(false) reads the set from here.
	 */
	private SwimSet training = null;
	private ViewFlipper viewFlipper;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_add_view);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);

		// Until session_end_click calls setResult again, leaving the screen returns 0, even after
		// a session was saved.
		setResult(ret);
		
		loadStili();
	}
	public void session_add_click(View v) {
		boolean isSaved;
		String error_msg = "";
		EditText etDate = (EditText) findViewById(R.id.data_txt);
		String data_txt = "";
		// An empty or blank field leaves "", which cannot be parsed, so timestamp stays 0 and the
		// date error is reported.
		if(etDate.getText().toString().trim().length() > 0 )
			data_txt = etDate.getText().toString().trim();
		EditText etLuogo = (EditText) findViewById(R.id.location_txt);
		String luogo_txt = "";
		if(etLuogo.getText().toString().length() > 0)
			luogo_txt = etLuogo.getText().toString();
		EditText etVasca = (EditText) findViewById(R.id.vasca_txt);
		int vasca = 0;
		if (etVasca.getText().toString().length() > 0) {
			vasca = Integer.parseInt(etVasca.getText().toString());
		}
		session = new SessionItem();
		// "05/03/2021" parses to local midnight of 5 March 2021, in epoch milliseconds.
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
		long timestamp = 0; 
		try {
			timestamp = fmt.parse(data_txt).getTime();
			} catch (ParseException e) { }
		// A failed parse leaves 0 and is rejected here; a date at or before the epoch in local
		// time is rejected as well.
		if(!(timestamp > 0)) {
			error_msg += getString(R.string.session_err_1);
		}
		// An empty pool field stays 0 and fails this check.
		if(!(vasca > 0)) {
			error_msg += getString(R.string.session_err_2);
		}
		// Errors are concatenated, so a bad date and a missing pool length show together in one
		// toast.
		if(error_msg.length() == 0) {
			session.setValues(timestamp, vasca, luogo_txt);
			isSaved =  saveRecord(true);
			if(isSaved) {
				ret = 1;
				viewFlipper.setInAnimation(this, R.anim.infromright);
				viewFlipper.setOutAnimation(this, R.anim.outtoleft);
				// The page only flips after a successful insert, so the set page always has a
				// session id to link to.
				viewFlipper.showNext();
			} else {
				new ToastMessage(this, getString(R.string.titolo_err) + "\n" + getString(R.string.insert_err), Toast.LENGTH_LONG);
			}
		} else {
			new ToastMessage(this, getString(R.string.titolo_err) + "\n" + getString(R.string.errori) + "\n" + error_msg, Toast.LENGTH_LONG);
		}
	}
	/**
	 * Reads the set form, turning every empty number field into 0. The style id comes from the
	 * spinner text, and the session id from the saved session.
	 */
	public void session_add2_click(View v) {
		boolean isSaved;
		String error_msg = "";
		training = new SwimSet();
		EditText etNumero1 = (EditText) findViewById(R.id.numero1_txt);
		if(etNumero1.getText().toString().length() > 0)
			training.setSets(Integer.parseInt(etNumero1.getText().toString()));
		else 
			training.setSets(0);
		EditText etNumero = (EditText) findViewById(R.id.numero_txt);
		if(etNumero.getText().toString().length() > 0)
			training.setReps(Integer.parseInt(etNumero.getText().toString()));
		else 
			training.setReps(0);
		EditText etDistanza = (EditText) findViewById(R.id.distanza_txt);
		if(etDistanza.getText().toString().length() > 0)
			training.setDistance(Integer.parseInt(etDistanza.getText().toString()));
		else 
			training.setDistance(0);
		
		EditText etOre = (EditText) findViewById(R.id.ore_txt);
		if(etOre.getText().toString().length() > 0)
		    training.setHours(Integer.parseInt(etOre.getText().toString()));
		else 
			training.setHours(0);	 
		EditText etMin = (EditText) findViewById(R.id.min_txt);
		if(etMin.getText().toString().length() > 0)
			training.setMinutes(Integer.parseInt(etMin.getText().toString()));
		else 
			training.setMinutes(0);
		EditText etSec = (EditText) findViewById(R.id.sec_txt);
		if(etSec.getText().toString().length() > 0)
			training.setSeconds(Integer.parseInt(etSec.getText().toString()));
		else 
			training.setSeconds(0);
		
		Spinner sp = (Spinner) findViewById(R.id.spinner_stile);
		String cur_sel = sp.getSelectedItem().toString();
		// the style id is the part of the entry before " - "
		String current_sel = cur_sel.substring(0, cur_sel.indexOf(" - "));
		training.setStyle(Integer.parseInt(current_sel));
		training.setSessionId(session.getId());
		
		
		// Distance and repetitions are required and are checked on the length of the text the
		// getters return; their messages are concatenated as in session_add_click.
		if(!(training.getDistance().length() > 0)) {
			error_msg += getString(R.string.session_err_3);
		}
		
		if(!(training.getReps().length()>0 ) ) {
			error_msg += getString(R.string.session_err_4);
		}
		if(!(training.getHours().length() >=0 )) {
		}
		
		
		if(!(training.getMinutes().length()>=0 ))
		{
		}
		
		if(!(training.getSeconds().length()>=0 )) {
			
		}
		if(error_msg.length() == 0){
			isSaved =  saveRecord(false);
			if(isSaved) {
				TextView tw = (TextView) findViewById(R.id.added);
				String text_view = tw.getText().toString();
				// Builds the summary from the raw field texts before each field is reset. Sets and
				// repetitions get an "x" only when not "1": sets "2", reps "4", distance "100" and
				// times "00", "01", "30" give "2x4x100 <spinner entry> (00:01:30)".
				String newText = "";
				EditText etNumero1_ = (EditText) findViewById(R.id.numero1_txt);
				if(!etNumero1_.getText().toString().equals("1")) {
					newText += etNumero1_.getText().toString() + "x"; 
				}
				// Each field is reset right after its text is read: sets and repetitions to "1",
				// distance to empty, times to "00", and the spinner to its first entry.
				etNumero1_.setText("1");
				EditText etNumero_ = (EditText) findViewById(R.id.numero_txt);
				if(!etNumero_.getText().toString().equals("1")) {
					newText += etNumero_.getText().toString() + "x"; 
				}
				etNumero_.setText("1");
				EditText etDistanza_ = (EditText) findViewById(R.id.distanza_txt);
				newText += etDistanza_.getText().toString() + " ";
				etDistanza_.setText("");
				Spinner sp_ = (Spinner) findViewById(R.id.spinner_stile);
				newText += sp_.getSelectedItem().toString() + " (";
				EditText etOre_ = (EditText) findViewById(R.id.ore_txt);
			    newText += etOre_.getText().toString() + ":";  
				etOre_.setText("00");
				EditText etMin_ = (EditText) findViewById(R.id.min_txt);
				newText += etMin_.getText().toString() + ":";
				etMin_.setText("00");
				EditText etSec_ = (EditText) findViewById(R.id.sec_txt);
				newText += etSec_.getText().toString() + ")\n";
				etSec_.setText("00");
				sp_.setSelection(0);
				// Appends, so the view lists every set added during this visit.
				tw.setText(text_view + newText);

			}
		} else {
			new ToastMessage(this, getString(R.string.titolo_err) + "\n" + getString(R.string.errori) + "\n" + error_msg, Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Ends the flow and hands ret to the caller: 1 if a session was saved, else 0.
	 */
	public void session_end_click(View v) {
		setResult(ret);
		finish();
	    // Fades this screen out instead of using the default exit animation.
	    overridePendingTransition(0, R.anim.fadeout_animation); 
	}
	
	
		
	/**
	 * Inserts either the session or the current set, opening and closing its own helper and
	 * database on each call. SQLiteDatabase.insert returns the new row id, or -1 on error, so only
	 * -1 makes this return false.
	 */
	private boolean saveRecord(boolean isSession) {
		long insertid = 0;
		ContentValues content = new ContentValues();
		SwimDbHelper myDB = new SwimDbHelper(this);
		SQLiteDatabase db = myDB.getWritableDatabase();
		if(isSession) {
			content.put("data", session.getTimestamp());
			content.put("vasca", session.getPoolLengthText());
			content.put("luogo", session.getPlace());
			insertid = db.insert("sessioni", null, content);
			// On error the session gets id -1, but the caller then does not flip to the set page.
			session.setId(insertid);
		} else {
			content.put("indice", training.getSessionId());
			content.put("numero1", training.getSets());
			content.put("numero", training.getReps());
			content.put("distanza", training.getDistance());
			content.put("ore", training.getHours());
			content.put("minuti", training.getMinutes());
			content.put("secondi", training.getSeconds());
			content.put("stile", training.getStyle());			
			insertid = db.insert("allenamenti", null, content);
		}
		myDB.close();
		db.close();

		return insertid >= 0;	
	}
	
	/**
	 * Fills the style spinner with one StyleItem.toString() per "stili" row. session_add2_click
	 * parses the id back out of that text, so both must keep the "id - " prefix. With no rows,
	 * the spinner is empty.
	 */
	private void loadStili() {
		String[] stili_valori = new String[0];
		String[] stilecolumns = { "_id", "stile" };
		SwimDbHelper myDB = new SwimDbHelper(this);
		SQLiteDatabase db = myDB.getWritableDatabase();
		Cursor cur = db.query("stili", stilecolumns, null, null, null, null,
				null);
		if (cur.getCount() > 0) {
			stili_valori = new String[cur.getCount()];
			cur.moveToFirst();
			// One StyleItem is reused for every row; its text is copied into the array at once, so
			// later rows do not change earlier entries.
			StyleItem styleItem = new StyleItem();
			int maxrow = 0;
			while (!cur.isAfterLast()) {
				styleItem.setValues(cur.getLong(0), cur.getString(1));
				stili_valori[maxrow] = styleItem.toString();
				maxrow++;
				cur.moveToNext();
			}
		}
		cur.close();
		Spinner sp = (Spinner) findViewById(R.id.spinner_stile);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stili_valori);

		// Dropdown rows use the app's own layout, while the closed spinner uses the platform one.
		adapter.setDropDownViewResource(R.layout.dropdown_item);
		sp.setAdapter(adapter);
		myDB.close();
		db.close();

	}

	/**
	 * Opens the date picker; the chosen date comes back through onDatePicked.
	 */
	public void showDatePickerDialog(View v) {
	    DialogFragment newFragment = new DatePickerFragment();
	    newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	@Override
	public void onDatePicked(int year, int month, int day) {
		// The month arrives zero-based, so March comes in as 2 and becomes 3.
		month++;
		// zero-pad day and month to two digits
		String mese = "00".substring(Integer.toString(month).length()) + Integer.toString(month);
		String giorno = "00".substring(Integer.toString(day).length()) + Integer.toString(day);
		String anno = Integer.toString(year);
		// Produces dd/MM/yyyy, the pattern session_add_click parses, e.g. "05/03/2021".
		String datapicker = giorno+"/"+mese+"/"+anno;

		EditText etData = (EditText) findViewById(R.id.data_txt);
		etData.setText(datapicker);
	}
	
}
