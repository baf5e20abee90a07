/*
 * Ties focus on the birth date field of the personal data form to that form's date picker.
 */
package com.torbera.ionuoto2;

import android.view.View;

/**
 * Opens the activity's date picker only when the view gains focus. Losing focus does nothing.
 */
class BirthDateFocusListener implements View.OnFocusChangeListener {

    final personal_add_act activity;

    BirthDateFocusListener(personal_add_act act) {
        this.activity = act;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The focused view is passed on; a field that keeps focus gets no second call until it
            // loses focus and gains it again.
            this.activity.showDatePickerDialog(v);
        }
    }
}
