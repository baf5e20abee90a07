/*
 * Lets the user add a swimming style. The click handler checks the description, inserts it into
 * the stili table and closes with result 1; result 0 is set at creation, so leaving with back
 * reports no change.
 */
package com.torbera.ionuoto2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

public class stilenuoto_add_act extends FragmentActivity {

	private int resultCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stilenuoto_add_frame);
		
		//Returns values to calling activity 
		setResult(resultCode);
	}
	
	/*
	 ******************************************************************
	 *                 BUTTON PRESSED METHODS
	 ******************************************************************
	 */

	public void stilenuoto_add_onClick(View v) {
		//Getting user inputs
		String descr_msg = ((EditText) findViewById(R.id.descrizione_txt)).getText().toString().trim();
		
		String retMsg = "";
		// The text is trimmed first, so input made only of spaces counts as empty and gives the
		// required-field error.
		if ((descr_msg.length()<=0)) retMsg = retMsg + getString(R.string.stile_required);
		if (retMsg.length()==0) {
			//No errors in data entry
			ContentValues values = new ContentValues();
			//save data to DB
			SwimDbHelper swimDbHelper = new SwimDbHelper(stilenuoto_add_act.this);
			SQLiteDatabase swimDB = swimDbHelper.getWritableDatabase();
			values.put("stile", descr_msg);
			// insert returns the new row id, or -1 on failure, so any positive id counts as
			// success.
			if (swimDB.insert("stili", null, values) > 0) {
				//Set result to 1
				resultCode = 1;
				swimDbHelper.close();swimDB.close();

				setResult(resultCode);
				finish();
				overridePendingTransition(0, R.anim.fadeout_animation);
			} else {
				swimDbHelper.close();
				new ToastMessage(this, getString(R.string.titolo_err) + "\n" + getString(R.string.insert_err));
			}
		} else {
			//One or more fields are blank or incomplete: show toast with message
			String errMessage = getString(R.string.titolo_err) + "\n" + getString(R.string.errori)+ "\n" + retMsg;
			new ToastMessage(this, errMessage);
		}
	}

}
