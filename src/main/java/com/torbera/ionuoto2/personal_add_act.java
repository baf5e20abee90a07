/*
 * Form activity for the user's name, birth date and sex. onCreate fills the form from stored
 * settings group 3. The date field opens DatePickerFragment preset from the typed date, and
 * onDatePicked writes the chosen date back as dd/MM/yyyy. Saving checks that name and date are
 * filled, stores the three values and finishes with result 1; leaving any other way returns result
 * 0.
 */
package com.torbera.ionuoto2;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class personal_add_act extends FragmentActivity implements OnDatePickedListener {


    /**
     * True when a name was already stored; it is passed to saveSettings along with the values.
     */
    private boolean edited = false;
    private int resultCode = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imposta il layout
        setContentView(R.layout.personal_add_form);

        // cerca se ci sono dati personali salvati
        final OptionsStore optionStore = new OptionsStore();
        final String[] settings = optionStore.loadSettings(3, this);

        // Only the stored name decides this flag; a stored date without a name leaves it false.
        if (settings[0].length() > 0) edited = true;

        ((EditText) findViewById(R.id.nome_txt)).setText(settings[0]);
        ((EditText) findViewById(R.id.data_txt)).setText(settings[1]);
        final Spinner spinner = ((Spinner) findViewById(R.id.spinner_sex));
        // The stored sex is matched by text against the first two spinner entries; no match leaves
        // the spinner's default selection.
        if (settings[2].equals(spinner.getItemAtPosition(0).toString())) spinner.setSelection(0);
        if (settings[2].equals(spinner.getItemAtPosition(1).toString())) spinner.setSelection(1);

        // inizializza valore di uscita
        this.setResult(resultCode);

        ((EditText) findViewById(R.id.data_txt)).setOnFocusChangeListener(new BirthDateFocusListener(this));

    }

    // salva la form nel database
    public void createPersonalData_click(final View vw) {
        // legge la data mostrata
        final String local_data = ((EditText) findViewById(R.id.data_txt)).getText().toString();
        // The name is trimmed, so a name of only spaces counts as empty; the date is taken as
        // typed.
        final String local_name = ((EditText) findViewById(R.id.nome_txt)).getText().toString().trim();
        final String local_sex = ((Spinner) findViewById(R.id.spinner_sex)).getSelectedItem().toString();


        // controlla validità dati
        String error_msg = "";
        boolean valid = true;
        // Each check appends its own message, so both messages show when both fields are empty.
        valid = local_data.length() > 0;
        if (!valid) error_msg += getString(R.string.dateB_required);
        valid = local_name.length() > 0;
        if (!valid) error_msg += getString(R.string.name_required);

        if (error_msg.length() == 0) {
            // salva i dati nel database
            final OptionsStore optionStore = new OptionsStore();
            // Stored in the same order onCreate reads them: name, date, sex.
            final String[] settings = {local_name, local_data, local_sex};
            optionStore.saveSettings(3, this, settings, edited);
            resultCode = 1;
            this.setResult(resultCode);
            finish();
            // Called after finish so the closing uses the fade-out animation.
            this.overridePendingTransition(0, R.anim.fadeout_animation);
        } else {
            final String showMessage = getString(R.string.titolo_err) + "\n" + getString(R.string.errori) + "\n" + error_msg;
            new ToastMessage(this, showMessage, Toast.LENGTH_LONG);
        }

    }

    // mostra il dialog di selezione data
    public void showDatePickerDialog(final View v) {
        // decode inserted date
        final EditText dateTextbox =(EditText) findViewById(R.id.data_txt);
        final DialogFragment newFragment = new DatePickerFragment();
        // preset the picker only from a dd/MM/yyyy date, otherwise it opens on today
        if (dateTextbox.getText().toString().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            final Bundle inizio = new Bundle();
            // "7/3/Y" stores day 7, month 2 and year Y; the month becomes zero-based for the
            // picker.
            inizio.putInt("day", Integer.parseInt(dateTextbox.getText().toString().split("/")[0]));
            inizio.putInt("month", Integer.parseInt(dateTextbox.getText().toString().split("/")[1]) - 1);
            inizio.putInt("year", Integer.parseInt(dateTextbox.getText().toString().split("/")[2]));
            newFragment.setArguments(inizio);
        }
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    // preleva la data dal dialog della data
    @Override
    public void onDatePicked(final int year, final int month, final int day) {
        // The picker's month is zero-based, so one is added before display.
        final int mese = month + 1;
        // set selected date into textbox
        String myText = "00".substring(Integer.toString(day).length()) + Integer.toString(day) + "/";
        // "00".substring(length) adds one leading zero to one-digit numbers and none to two-digit
        // ones: day 7 gives "07", month index 2 gives "03". The year is not padded.
        myText += "00".substring(Integer.toString(mese).length()) + Integer.toString(mese) + "/";
        myText += Integer.toString(year);
        final TextView myTextView = (TextView) findViewById(R.id.data_txt);
        myTextView.setText(myText);
    }
}
