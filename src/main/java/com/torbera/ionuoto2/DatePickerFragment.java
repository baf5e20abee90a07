/*
 * Dialog fragment that shows a DatePickerDialog preset from its "day", "month" and "year"
 * arguments, or from today when there are none. It passes the chosen date to the hosting activity
 * through OnDatePickedListener, which that activity must implement or onAttach throws.
 */
package com.torbera.ionuoto2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    OnDatePickedListener listener;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        listener = (OnDatePickedListener)getActivity();
        super.onCreate(savedInstanceState);
        int year;
        int month;
        int day;
        final Bundle args = getArguments();
        // The month argument is zero-based, like Calendar.MONTH and DatePickerDialog;
        // personal_add_act subtracts one before storing it.
        if (args != null) {
            day = args.getInt("day");
            month = args.getInt("month");
            year = args.getInt("year");
        }
        else {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        return new DatePickerDialog(getActivity(),R.style.Datepickerstyle, this, year, month, day);
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        if (listener != null) {
            // The month arrives zero-based; personal_add_act adds one when formatting.
            listener.onDatePicked(year, month, day);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnDatePickedListener) activity;
        } catch (final ClassCastException e) {
            // Rethrown with a message naming the activity that lacks the interface.
            throw new ClassCastException(activity.toString()
                    + " must implement OnDatePickedListener.");
        }
    }

}
