/*
 * Covers the setup screens and the upgrade of an old install. Tests fill the personal-data and FTP
 * forms through real activities, then read back the values OptionsStore returns and count the rows
 * in the opzioni table. Group 1 holds the backup folder, group 2 holds five FTP values and group 3
 * holds three personal values. The last test builds a version-5 database and old preferences by
 * hand, starts the app, and checks that the values moved into the database and that later saves
 * replace rows instead of adding them.
 */
package com.torbera.ionuoto2;

import static com.torbera.ionuoto2.AppDriver.next;
import static com.torbera.ionuoto2.AppDriver.press;
import static com.torbera.ionuoto2.AppDriver.text;
import static com.torbera.ionuoto2.AppDriver.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    /**
     * Counts every stored option row, whatever its group, so that tests can tell an update from an
     * insert.
     */
    private static long optionRows(Context c) {
        return DatabaseUtils.queryNumEntries(new SwimDbHelper(c).getReadableDatabase(), "opzioni");
    }

    /**
     * Types the name and picks sex by spinner position; position 0 reads back as M and position 1
     * as F.
     */
    private static void fillPersonal(personal_add_act form, String name, int sexPosition) {
        type(form, R.id.nome_txt, name);
        ((Spinner) form.findViewById(R.id.spinner_sex)).setSelection(sexPosition);
    }

    @Test
    public void firstRunPersonalDataWithDatePicker() {
        AppDriver app = new AppDriver();
        personal_add_act form = Robolectric.buildActivity(personal_add_act.class, app.startedOnTop).setup().get();

        // saving with an empty name shows the error and stores nothing
        press(form, R.string.save_btn);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(form.getString(R.string.name_required)));
        assertFalse(form.isFinishing());
        assertEquals(0, optionRows(form));

        // the empty date field opens the picker on today when it gains focus
        EditText date = form.findViewById(R.id.data_txt);
        assertTrue(date.requestFocus());
        AppDriver.idle();
        DatePickerDialog dialog = AppDriver.picker(form);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), dialog.getDatePicker().getYear());
        // Month 4 is zero-based, so the field shows 05 as its month, with the day written first.
        AppDriver.pick(dialog, 1980, 4, 7);
        assertEquals("07/05/1980", date.getText().toString());

        fillPersonal(form, "Anna", 1);
        press(form, R.string.save_btn);
        app.back(form);

        // Tab 6 lists the personal data just saved, read back from the stored options.
        View tabs = app.tab(6);
        assertEquals("Anna", text(tabs, R.id.nome));
        assertEquals("07/05/1980", text(tabs, R.id.datan));
        assertEquals("F", text(tabs, R.id.sex));
    }

    @Test
    public void editPersonalDataUpdatesTheStoredRow() {
        Context c = RuntimeEnvironment.getApplication();
        new AppDriver();
        // Preloads the three personal values of group 3 so that the form opens prefilled.
        new OptionsStore().saveSettings(3, c, new String[]{"Anna", "07/05/1980", "F"}, false);
        Setup_main_act setup = Robolectric.buildActivity(Setup_main_act.class).setup().get();
        // Position 0 of the setup list leads to the personal-data form.
        shadowOf((ListView) setup.findViewById(R.id.opzionisetup)).performItemClick(0);
        personal_add_act form = next(personal_add_act.class);
        assertEquals("Anna", ((EditText) form.findViewById(R.id.nome_txt)).getText().toString());
        assertEquals("F", ((Spinner) form.findViewById(R.id.spinner_sex)).getSelectedItem());

        // the stored date presets the picker
        form.showDatePickerDialog(null);
        AppDriver.idle();
        DatePickerDialog dialog = AppDriver.picker(form);
        assertEquals(1980, dialog.getDatePicker().getYear());
        // The stored month 05 comes back as picker month 4, because picker months start at 0.
        assertEquals(4, dialog.getDatePicker().getMonth());

        fillPersonal(form, "Anna Rossi", 0);
        press(form, R.string.save_btn);
        // Position 0 saves as M, and the date stays as stored because the picker was not
        // confirmed.
        assertArrayEquals(new String[]{"Anna Rossi", "07/05/1980", "M"}, new OptionsStore().loadSettings(3, c));
        // Still three rows, so saving over stored personal data updates it instead of appending.
        assertEquals(3, optionRows(c));
    }

    @Test
    public void ftpSettingsAreStoredAndUpdated() {
        Context c = RuntimeEnvironment.getApplication();
        new AppDriver();
        Setup_main_act setup = Robolectric.buildActivity(Setup_main_act.class).setup().get();
        // Position 1 of the setup list opens the FTP form, which starts empty with passive mode
        // checked.
        shadowOf((ListView) setup.findViewById(R.id.opzionisetup)).performItemClick(1);
        SetupFTP_act ftp = next(SetupFTP_act.class);
        assertEquals("", ((EditText) ftp.findViewById(R.id.ftp_host)).getText().toString());
        assertTrue(((CheckBox) ftp.findViewById(R.id.passive)).isChecked());

        // a missing folder is refused
        type(ftp, R.id.ftp_host, "localhost");
        type(ftp, R.id.ftp_user, "nuotatore");
        type(ftp, R.id.ftp_pass, "segreta");
        press(ftp, R.string.save_btn);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ftp.getString(R.string.errori)));
        // The refused save writes no row at all, not even for the fields that were filled.
        assertEquals(0, optionRows(c));

        type(ftp, R.id.ftp_path, "/backup");
        ((CheckBox) ftp.findViewById(R.id.passive)).setChecked(false);
        press(ftp, R.string.save_btn);
        assertTrue(ftp.isFinishing());

        SetupFTP_act again = Robolectric.buildActivity(SetupFTP_act.class).setup().get();
        assertEquals("/backup", ((EditText) again.findViewById(R.id.ftp_path)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.passive)).isChecked());
        type(again, R.id.ftp_host, "ftp.locale");
        press(again, R.string.save_btn);
        // The fifth value is the passive flag as text, 0 because it was unchecked; only the host
        // changed, and the row count stays at five.
        assertArrayEquals(new String[]{"ftp.locale", "nuotatore", "segreta", "/backup", "0"},
                new OptionsStore().loadSettings(2, c));
        assertEquals(5, optionRows(c));
    }

    @Test
    public void upgradeMovesOldPreferencesIntoTheDatabase() {
        Context c = RuntimeEnvironment.getApplication();
        // Builds by hand the database of an older install: the old tables at user version 5 and no
        // opzioni table, so the app's helper opens it starting from version 5.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(c.getDatabasePath("SwimDB.db"), null);
        old.execSQL("CREATE TABLE allenamenti (_id INTEGER PRIMARY KEY, indice NUMERIC, numero1 NUMERIC, numero NUMERIC, "
                + "distanza NUMERIC, ore NUMERIC, minuti NUMERIC, secondi NUMERIC, stile TEXT)");
        old.execSQL("CREATE TABLE sessioni (_id INTEGER PRIMARY KEY, data NUMERIC, luogo TEXT, vasca NUMERIC)");
        old.execSQL("CREATE TABLE stili (_id INTEGER PRIMARY KEY, stile TEXT)");
        old.execSQL("CREATE TABLE openwater (_id INTEGER PRIMARY KEY, evento TEXT, data NUMERIC, luogo TEXT, "
                + "distanza NUMERIC, ore NUMERIC, minuti NUMERIC, secondi NUMERIC)");
        old.execSQL("CREATE TABLE tests (_id INTEGER PRIMARY KEY, data NUMERIC, test NUMERIC, t1 NUMERIC, "
                + "t2 NUMERIC, distanza NUMERIC, secondi NUMERIC)");
        old.setVersion(5);
        old.close();
        // Personal data held in the old preferences file, with the first run already done.
        SharedPreferences prefs = c.getSharedPreferences("MSAConfig", 0);
        prefs.edit().putBoolean("FirstRun", false)
                .putString("Nome", "Luca").putString("Data", "01/02/1975").putString("Sex", "M").commit();

        AppDriver app = new AppDriver();
        // No screen is opened on top of the main one, since the old first-run flag was false.
        assertNull(app.startedOnTop);
        // Only the installed-version marker is left in the preferences; the old keys were moved
        // out.
        assertEquals(1, prefs.getAll().size());
        assertEquals(6, prefs.getInt("InstalledV", 0));
        assertArrayEquals(new String[]{"", "", "", "", "1"}, new OptionsStore().loadSettings(2, c));
        // Nine rows: the backup folder, five FTP values that default to empty with passive set to
        // 1, and three personal values.
        assertEquals(9, optionRows(c));

        View tabs = app.tab(6);
        assertEquals("Luca", text(tabs, R.id.nome));
        assertEquals("01/02/1975", text(tabs, R.id.datan));
        assertEquals("M", text(tabs, R.id.sex));

        // FTP settings and the backup folder saved after the upgrade replace the migrated empty rows
        SetupFTP_act ftp = Robolectric.buildActivity(SetupFTP_act.class).setup().get();
        type(ftp, R.id.ftp_host, "ftp.locale");
        type(ftp, R.id.ftp_user, "nuotatore");
        type(ftp, R.id.ftp_pass, "segreta");
        type(ftp, R.id.ftp_path, "/backup");
        press(ftp, R.string.save_btn);
        SetupFTP_act again = Robolectric.buildActivity(SetupFTP_act.class).setup().get();
        assertEquals("ftp.locale", ((EditText) again.findViewById(R.id.ftp_host)).getText().toString());
        // Creates the directory named by EXTERNAL_STORAGE so that the backup folder can be placed
        // under it.
        new java.io.File(System.getenv("EXTERNAL_STORAGE")).mkdirs();
        app.menu(R.id.menu_utils);
        Utils_act utils = next(Utils_act.class);
        // Item 3 of the utilities list must be enabled before the dialog the screen shows is
        // confirmed.
        assertTrue(utils.<ListView>findViewById(android.R.id.list).getAdapter().isEnabled(3));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Confirming stores a backup folder under external storage in group 1, replacing the empty
        // migrated row, so the count stays at nine.
        assertEquals(System.getenv("EXTERNAL_STORAGE") + "/IoNuoto2Backup/", new OptionsStore().loadSettings(1, c)[0]);
        assertEquals(9, optionRows(c));
    }
}
