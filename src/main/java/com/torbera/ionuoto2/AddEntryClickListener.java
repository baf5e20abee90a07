/*
 * Routes a tap in the add-entry choice list back to MainActivity, together with the dialog that
 * shows the list.
 */
package com.torbera.ionuoto2;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the tapped position and the owning dialog to MainActivity.onAddChoice, so the activity
 * can handle both.
 */
class AddEntryClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;
	final Dialog dialog;
	AddEntryClickListener(MainActivity act, Dialog dialog) {
		this.dialog = dialog;
		this.activity = act;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is ignored; only the position reaches onAddChoice, so the choices are told
		// apart by their order in the list.
		this.activity.onAddChoice(position, this.dialog);
	}
}
