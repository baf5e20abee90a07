/*
 * Callback through which DatePickerFragment hands the chosen date, with a zero-based month, to its
 * hosting activity.
 */
package com.torbera.ionuoto2;

// interfaccia per passare la data scelta alla form
public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day);
}
