/*
 * Launches the app on fresh data and checks the first screen. It checks the eight tab titles in
 * order, the personal data form that MainActivity starts on top with empty fields, and the tables
 * created on first start, with the stili table seeded from resources.
 */
package com.torbera.ionuoto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a fresh install would and prints what the screen shows: the README's start
 * command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallShowsTabsAndAsksForPersonalData() {
        // Robolectric gives each test fresh app data, so this start is the one a new install
        // makes.
        AppDriver app = new AppDriver();
        MainActivity main = app.main;

        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getCount(); i++) {
            // Titles are joined with " | ", with no separator before the first, e.g. "In vasca |
            // Acque libere" for the first two.
            titles.append(i == 0 ? "" : " | ").append(tabs.getPageTitle(i));
        }
        Intent onTop = app.startedOnTop;
        // The form is built from the exact intent MainActivity issued, so it sees the same extras.
        personal_add_act form = Robolectric.buildActivity(personal_add_act.class, onTop).setup().get();
        EditText name = form.findViewById(R.id.nome_txt);
        EditText birth = form.findViewById(R.id.data_txt);
        Spinner sex = form.findViewById(R.id.spinner_sex);
        // Printed so that a run shows the screen: the line holds the hint and content of the name
        // and birth date fields, and the sex spinner's selected and second entries.
        System.out.println("Tabs: " + titles);
        System.out.println("Opened on top: " + onTop.getComponent().getShortClassName() + " ["
                + name.getHint() + ": '" + name.getText() + "'] [" + birth.getHint() + ": '"
                + birth.getText() + "'] [sesso: " + sex.getSelectedItem() + "/" + sex.getItemAtPosition(1) + "]");

        assertEquals("In vasca | Acque libere | Anno | Stili | Calendario | Test | Dati personali | Info",
                titles.toString());
        assertEquals(personal_add_act.class.getName(), onTop.getComponent().getClassName());
        // A fresh install has no stored name.
        assertEquals("", name.getText().toString());
        SQLiteDatabase db = new SwimDbHelper(main).getReadableDatabase();
        Cursor styles = db.rawQuery("select stile from stili order by _id", null);
        // The stili table holds one row per entry of the stili resource array, and the first by
        // _id is the first style.
        assertEquals(main.getResources().getStringArray(R.array.stili).length, styles.getCount());
        styles.moveToFirst();
        assertEquals("Stile libero", styles.getString(0));
        styles.close();
        // count(*) always returns one row, so moveToFirst is true for any table that exists; a
        // missing table makes rawQuery throw instead.
        for (String table : new String[]{"sessioni", "allenamenti", "openwater", "tests", "opzioni"}) {
            Cursor c = db.rawQuery("select count(*) from " + table, null);
            assertTrue(c.moveToFirst());
            c.close();
        }
    }
}
