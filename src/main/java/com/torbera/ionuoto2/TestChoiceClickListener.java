/*
 * Routes a tap in the test-choice list to MainActivity, together with the dialog that holds the
 * list.
 */
package com.torbera.ionuoto2;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Both fields are fixed at construction, so each listener serves exactly one dialog.
 */
class TestChoiceClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;
    final Dialog dialog;

    TestChoiceClickListener(MainActivity myActivity, Dialog myDialog) {
        this.activity = myActivity;
        this.dialog = myDialog;
    }

    /**
     * Passes the clicked position and the dialog to openTestInput. The row id is ignored.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        this.activity.openTestInput(i, dialog);
    }
}
