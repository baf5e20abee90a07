/*
 * Opens the owning OpenWaterAdd screen's date picker for a view whenever that view gains focus;
 * losing focus does nothing.
 */
package com.torbera.ionuoto2;

import android.view.View;

class DatePickerFocusListener implements View.OnFocusChangeListener {
    final OpenWaterAdd openWaterAdd;

    DatePickerFocusListener(OpenWaterAdd openWaterAdd) {

        this.openWaterAdd = openWaterAdd;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.openWaterAdd.showDatePickerDialog(v);
        }

    }
}
