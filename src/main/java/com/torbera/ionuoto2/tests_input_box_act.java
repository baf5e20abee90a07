/*
 * Shows an input box for one of three tests, chosen by the ID_TEST extra: 0 Cooper, 1 CSS, 2 the
 * 2000 test. configureFields sets the title and hides the unused fields. CalcolaTest_onClick shows
 * an evaluation from PerformanceCalculator in a toast, and AddTest_onClick stores the entered
 * values in the tests table, sets result 1 and closes. Result 0 is set at creation, so leaving
 * without saving reports no change.
 */
package com.torbera.ionuoto2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class tests_input_box_act extends FragmentActivity {

	private int resultCode = 0;
	/**
	 * Stays 0 when the intent has no extras, which selects the first test; getInt also returns 0
	 * when the key is absent.
	 */
	private Integer testId = 0;
	private boolean saved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_box_frame);
		
		//Get test id from calling activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			testId = extras.getInt("ID_TEST");
		}
		
		//Returns values to calling activity 
		setResult(resultCode);
		configureFields(testId);

	}

	private void setTitleText(int titleRes) {
		TextView title = (TextView) findViewById(R.id.titolo_pag);
		title.setText(titleRes);
	}

	/**
	 * Any other id matches no case, so the title keeps its layout text and all three fields stay
	 * visible.
	 */
	private void configureFields(int id) {
		switch (id) {
		case 0:
			setTitleText(R.string.test_cooper_title);
			hideSecondField();
			hideThirdField();
			((TextView) findViewById(R.id.label1)).setText(R.string.Dist);
			break;
		case 1:
			setTitleText(R.string.test_css_title);
			hideThirdField();
			((TextView) findViewById(R.id.label1)).setText(R.string.T50);
			((TextView) findViewById(R.id.label2)).setText(R.string.T400);
			break;
		case 2:
			setTitleText(R.string.test_2000_title);
			hideSecondField();
			hideThirdField();
			((TextView) findViewById(R.id.label1)).setText(R.string.T2000);
			break;
		}
	}

	private void hideSecondField() {
		((EditText) findViewById(R.id.edit2)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.label2)).setVisibility(View.GONE);
	}

	private void hideThirdField() {
		((EditText) findViewById(R.id.edit3)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.label3)).setVisibility(View.GONE);
	}

	/*
	 ******************************************************************
	 *                 BUTTON PRESSED METHODS
	 ******************************************************************
	 */

	public void CalcolaTest_onClick(View v) {
		//Getting user inputs
		String Esito = "";
		PerformanceCalculator calculator = new PerformanceCalculator(this);
		// The fields must hold whole numbers; empty or non-numeric text is told as an error.
		try {
			// Integer.parseInt throws for empty text, decimals or values beyond the int range,
			// such as "" or "12.5", and the catch turns this into the generic input error;
			// negative input such as "-3" is accepted.
			int val1 = Integer.parseInt(((EditText) findViewById(R.id.edit1)).getText().toString());
			// The second field is read only for test 1, and the third field is never read here.
			switch (testId) {
			case 0:
				Esito = calculator.describeCooper(val1);
				break;
			case 1:
				int val2 = Integer.parseInt(((EditText) findViewById(R.id.edit2)).getText().toString());
				Esito = calculator.describeCss(val1, val2);
				break;
			case 2:
				Esito = calculator.describeTimes(val1);
				break;
			}
		} catch (NumberFormatException e) {
			showInputError();
			return;
		}
		new ToastMessage(this, getString(R.string.Esito) + "\n" + Esito);
	}

	public void Annulla_onClick(View v) {
		finish();
	}

	private void showInputError() {
		new ToastMessage(this, getString(R.string.titolo_err) + "\n" + getString(R.string.errori));
	}
	
	/**
	 * Writes one "tests" row. "data" holds the current time in milliseconds, and any measure the
	 * test does not use is stored as 0. Returns false when the row could not be written.
	 */
	private boolean saveTest(int testId,int time1,int time2,int dist, int seconds) {
		//saves test to db
		ContentValues values = new ContentValues();
		SwimDbHelper swimDbHelper = new SwimDbHelper(tests_input_box_act.this);
		SQLiteDatabase swimDB = swimDbHelper.getWritableDatabase();

		// --- save data to DB ---
		// save date
		values.put("data", Calendar.getInstance()
				.getTimeInMillis());
		// save test
		values.put("test", testId);
		// save results
		values.put("t1", time1);
		values.put("t2", time2);
		values.put("distanza", dist);
		values.put("secondi", seconds);
		long id = swimDB.insert("tests", null, values);
		swimDbHelper.close();
		swimDB.close();
		return id != -1;
	}

	public void AddTest_onClick(View v) {
		// Measures that a test does not use stay 0; seconds is never set, so it is always stored
		// as 0.
		int time1=0,time2=0,dist=0,seconds=0;
		try {
			//Getting user inputs
			int val1 = Integer.parseInt(((EditText) findViewById(R.id.edit1)).getText().toString());
			switch (testId) {
			case 0:
				dist = val1;
				break;
			case 1:
				time1 = val1;
				time2 = Integer.parseInt(((EditText) findViewById(R.id.edit2)).getText().toString());
				break;
			case 2:
				time1 = val1;
				// Test 2 takes its one input as time1 and records a fixed distance of 2000.
				dist = 2000;
				break;
			// An unknown id stores the first input as a distance, as test 0 does.
			default:
				dist = val1;
				break;
			}
		} catch (NumberFormatException e) {
			showInputError();
			return;
		}
		//save data to DB
		if (!saveTest(testId,time1,time2,dist,seconds)) {
			new ToastMessage(this, getString(R.string.titolo_err) + "\n" + getString(R.string.insert_err));
			return;
		}
		// Reached only after a successful insert, so the caller sees 1 only when a row was
		// written.
		resultCode = 1;
		//set feedback
		setResult(resultCode);
		new ToastMessage(this, getString(R.string.addDB_title) + "\n" + getString(R.string.addDB_msg));
		// Reuses the cancel handler to close the activity once the result is set.
		Annulla_onClick(v);
	}

}
