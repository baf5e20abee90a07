/*
 * Drives the app through AppDriver under Robolectric to check adding a swimming style and the
 * Cooper, CSS and 2000 tests, from input to stored row and detail screen. Every test starts from a
 * fresh driver showing tab 4. It then opens a screen from the add menu, types into its fields and
 * presses buttons found by their label strings. Results are read from the latest toast, the tests
 * table, or the lists held by tab 3 (styles) and tab 5 (tests). Personal data are written through
 * OptionsStore before any Cooper result is expected, because without a birth date the evaluation
 * comes out empty.
 */
package com.torbera.ionuoto2;

import static com.torbera.ionuoto2.AppDriver.next;
import static com.torbera.ionuoto2.AppDriver.press;
import static com.torbera.ionuoto2.AppDriver.text;
import static com.torbera.ionuoto2.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StylesAndTestsTest {

    /**
     * Taken from the clock, so a birth date of 1 January of year minus 25 gives a 25-year-old
     * swimmer on any day the tests run.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private AppDriver app;

    @Before
    public void startOnCalendarTab() {
        app = new AppDriver();
        // the styles and tests tabs stay alive on both sides of the one in view
        app.tab(4);
    }

    /**
     * Opens entry 3 of the add menu and picks the test at the given position from the list it
     * offers (0 Cooper, 1 CSS, 2 the 2000 test, as the tests below use them), then returns the
     * input screen that opens.
     */
    private tests_input_box_act pickTest(int position) {
        app.addMenu(3);
        AppDriver.choose(position);
        return next(tests_input_box_act.class);
    }

    /**
     * Writes settings slot 3 as name, birth date in dd/MM/yyyy form and sex; the Cooper evaluation
     * needs the birth date, as the test without personal data shows.
     */
    private void storePersonal(String birth, String sex) {
        new OptionsStore().saveSettings(3, app.main, new String[]{"Anna", birth, sex}, false);
    }

    @Test
    public void addStyleListsItAndOffersIt() {
        // Saving first with the description empty must fail with the stile_required toast; the
        // resource is trimmed so that only its inner text has to appear in the toast.
        app.addMenu(2);
        stilenuoto_add_act add = next(stilenuoto_add_act.class);
        press(add, R.string.save_btn);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(add.getString(R.string.stile_required).trim()));
        type(add, R.id.descrizione_txt, "Subacqueo");
        press(add, R.string.save_btn);
        app.back(add);

        ListView styles = app.tabView(3).findViewById(android.R.id.list);
        int count = styles.getAdapter().getCount();
        // Five styles exist from the start (the counts test in UtilsTest finds Stili: 5), so the
        // new one gets id 6. It is listed last as "6 - Subacqueo", both in the styles tab and in
        // the style spinner of the new-session screen opened from add menu entry 0.
        assertEquals("6 - Subacqueo", styles.getAdapter().getItem(count - 1).toString());

        app.addMenu(0);
        Spinner spinner = next(Session_add_act.class).findViewById(R.id.spinner_stile);
        assertEquals("6 - Subacqueo", spinner.getItemAtPosition(spinner.getCount() - 1));
    }

    @Test
    public void pickCalculateAndSaveCooperTest() {
        // A 25-year-old man: with 550 entered the result reads "Nella media", while 650 in the
        // detail test gives "Buono".
        storePersonal("01/01/" + (year - 25), "M");
        tests_input_box_act cooper = pickTest(0);
        assertEquals(cooper.getString(R.string.test_cooper_title), text(cooper.getWindow().getDecorView(), R.id.titolo_pag));
        // an empty field is told, and nothing is saved
        String error = cooper.getString(R.string.titolo_err) + "\n" + cooper.getString(R.string.errori);
        press(cooper, R.string.calc_btn);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        press(cooper, R.string.add_str);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The add button does not close the screen while the field is empty.
        assertFalse(cooper.isFinishing());
        type(cooper, R.id.edit1, "550");
        press(cooper, R.string.calc_btn);
        assertEquals(cooper.getString(R.string.Esito) + "\nNella media", ShadowToast.getTextOfLatestToast());
        // Calculating alone writes no row; only the add button at the next step stores the test.
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "tests"));

        press(cooper, R.string.add_str);
        app.back(cooper);
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "tests"));
        // The id is read back from the single row, so the expected entry does not depend on which
        // id the database hands out.
        String id = String.valueOf(DatabaseUtils.longForQuery(db(), "select _id from tests", null));
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // A tests tab entry holds date, row id and 0, the position Cooper was picked at, joined by
        // @.
        assertEquals(today + "@" + id + "@0", app.entries(5).get(0));
    }

    @Test
    public void cssAnd2000Results() {
        tests_input_box_act css = pickTest(1);
        assertEquals(css.getString(R.string.test_css_title), text(css.getWindow().getDecorView(), R.id.titolo_pag));
        // Only the end of the toast is compared; for 100 in edit1 and 300 in edit2 it must read
        // CSS = 1.75 m/s and DL = -125 mt.
        type(css, R.id.edit1, "100");
        type(css, R.id.edit2, "300");
        press(css, R.string.calc_btn);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("CSS = 1.75 m/s \nDL = -125 mt."));
        // The CSS screen is closed before the next test is picked from the add menu.
        css.finish();

        tests_input_box_act t2000 = pickTest(2);
        type(t2000, R.id.edit1, "1600");
        press(t2000, R.string.calc_btn);
        // With 1600 entered, each distance line lists three paces 4 apart, B1 = A2 − 4 and B2 = A2
        // − 8: 76, 72, 68 at 50 m and 82.96, 78.96, 74.96 at 400 m.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("50mt. A2: 76 B1: 72 B2: 68\n"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("400mt. A2: 82.96 B1: 78.96 B2: 74.96\n"));
    }

    @Test
    public void cooperWithoutPersonalDataSaysBirthDateIsMissing() {
        // No personal data are stored here, so the birth date is missing.
        tests_input_box_act cooper = pickTest(0);
        type(cooper, R.id.edit1, "550");
        press(cooper, R.string.calc_btn);
        // showedToast searches every toast shown, because the missing-date notice is followed by
        // the result toast. That later toast holds only the Esito heading with an empty
        // evaluation.
        assertTrue(ShadowToast.showedToast(cooper.getString(R.string.titolo_info) + "\n"
                + cooper.getString(R.string.date_missing)));
        assertEquals(cooper.getString(R.string.Esito) + "\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testDetailShowsEvaluationAndDeletes() {
        storePersonal("01/01/" + (year - 25), "M");
        tests_input_box_act cooper = pickTest(0);
        type(cooper, R.id.edit1, "650");
        press(cooper, R.string.add_str);
        app.back(cooper);

        app.tab(5);
        // Tapping the first entry of tab 5 opens the detail screen for the row just saved.
        app.tapFirst(5);
        Testdetail detail = next(Testdetail.class);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals("Test Cooper - " + today, text(detail.getWindow().getDecorView(), R.id.titolo_dtl_txt));
        assertEquals("Distanza percorsa: 650\n\nBuono", text(detail.getWindow().getDecorView(), R.id.dettaglio_dtl));
        // Switches back to tab 4, the starting view, before the delete; tab 5's entries are then
        // read from there.
        app.tab(4);
        press(detail, R.string.del_btn);
        app.back(detail);
        // The delete removes both the table row and its entry in the tests tab.
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "tests"));
        assertTrue(app.entries(5).isEmpty());
    }

    /**
     * Opens a new helper on the main activity for every query; these tests only read, so the
     * readable database is enough.
     */
    private SQLiteDatabase db() {
        return new SwimDbHelper(app.main).getReadableDatabase();
    }
}
