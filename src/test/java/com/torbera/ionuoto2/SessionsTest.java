/*
 * Exercises the pool-session screens through a two-page add form: the session header first, then
 * sets of repetitions. A second helper opens a session's detail from a tab. Tests check the
 * sessioni and allenamenti rows and the entries listed by pool tab 0 and year tab 2, through add,
 * edit, delete and a database with no stored styles. Tab 1 is put back in view before actions that
 * change data so that both list tabs are alive to refresh.
 */
package com.torbera.ionuoto2;

import static com.torbera.ionuoto2.AppDriver.layout;
import static com.torbera.ionuoto2.AppDriver.next;
import static com.torbera.ionuoto2.AppDriver.press;
import static com.torbera.ionuoto2.AppDriver.text;
import static com.torbera.ionuoto2.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

    /**
     * Kept as a string so it joins straight into the typed date and the expected entries.
     */
    private final String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    private AppDriver app;

    @Before
    public void startOnOpenWaterTab() {
        app = new AppDriver();
        // the pool and year tabs stay alive on both sides of the one in view
        app.tab(1);
    }

    /**
     * Fills one set row and presses add to append it to the session being built: sets go in
     * numero1_txt, repetitions in numero_txt, then distance, seconds and the style by spinner
     * position.
     */
    private void addSet(Session_add_act add, String sets, String reps, String distance, String sec, int style) {
        type(add, R.id.numero1_txt, sets);
        type(add, R.id.numero_txt, reps);
        type(add, R.id.distanza_txt, distance);
        type(add, R.id.sec_txt, sec);
        ((Spinner) add.findViewById(R.id.spinner_stile)).setSelection(style);
        press(add, R.string.add_str);
    }

    /** Adds a session with 4x100 free style and 2x2x50 backstroke: 600 metres. */
    private void addSession() {
        app.addMenu(0);
        Session_add_act add = next(Session_add_act.class);
        type(add, R.id.data_txt, "05/01/" + year);
        type(add, R.id.location_txt, "Piscina comunale");
        type(add, R.id.vasca_txt, "25");
        // Moves the flipper to the sets page, which needs valid header fields first, as the next
        // test shows.
        press(add, R.string.next_btn);
        addSet(add, "4", "1", "100", "90", 0);
        addSet(add, "2", "2", "50", "45", 1);
        // Seconds are shown as typed, so 90 stays 00:00:90 and is not carried into a minute.
        assertEquals("4x100 1 - Stile libero (00:00:90)\n2x2x50 2 - Dorso (00:00:45)\n",
                ((android.widget.TextView) add.findViewById(R.id.added)).getText().toString());
        press(add, R.string.end_btn);
        app.back(add);
    }

    private SessionDetail openDetail(int tab) {
        app.tab(tab);
        app.tapFirst(tab);
        return next(SessionDetail.class);
    }

    @Test
    public void addSessionWithSets() {
        app.addMenu(0);
        Session_add_act add = next(Session_add_act.class);
        type(add, R.id.location_txt, "Piscina comunale");
        press(add, R.string.next_btn);
        // Only the location was typed, so both header errors appear in one toast and the flipper
        // stays on its first page.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(add.getString(R.string.session_err_1).trim()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(add.getString(R.string.session_err_2).trim()));
        assertEquals(0, ((ViewFlipper) add.findViewById(R.id.viewflipper)).getDisplayedChild());
        add.finish();
        app.back(add);

        addSession();
        String id = String.valueOf(DatabaseUtils.longForQuery(db(), "select _id from sessioni", null));
        // 600 is the sum over all sets of sets times repetitions times distance: 4x1x100 = 400
        // plus 2x2x50 = 200. The year tab adds a trailing 0 for a pool session.
        assertEquals(Collections.singletonList("05/01/" + year + "@" + id + "@Piscina comunale@600 mt."), app.entries(0));
        assertEquals(Collections.singletonList("05/01/" + year + "@" + id + "@Piscina comunale@600 mt.@0"), app.entries(2));
    }

    @Test
    public void detailShowsSetsAndDeleteRemovesSession() {
        addSession();
        SessionDetail detail = openDetail(2);
        assertEquals("05/01/" + year, text(detail.getWindow().getDecorView(), R.id.data_dtl_txt));
        assertEquals("Vasca: 25 mt.", text(detail.getWindow().getDecorView(), R.id.vasca_dtl_txt));
        // The detail writes times as 0:00:90 where the add form wrote 00:00:90, and here the set
        // with one repetition shows no middle count.
        assertEquals("4 x 100 mt. Stile libero (0:00:90)\n2 x 2 x 50 mt. Dorso (0:00:45)\n",
                text(detail.getWindow().getDecorView(), R.id.serie_dtl_txt));

        // Tab 1 brings both list tabs back alive before the delete so that each can be checked as
        // empty.
        app.tab(1);
        press(detail, R.string.del_btn);
        app.back(detail);
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "sessioni"));
        // Deleting a session also removes its sets, which are stored in allenamenti.
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "allenamenti"));
        assertTrue(app.entries(0).isEmpty());
        assertTrue(app.entries(2).isEmpty());
    }

    @Test
    public void editChangesSessionAndSets() {
        addSession();
        SessionDetail detail = openDetail(0);
        app.tab(1);
        press(detail, R.string.edit_btn);
        Session_mod_act mod = next(Session_mod_act.class);
        assertEquals("Piscina comunale", ((EditText) mod.findViewById(R.id.location_txt)).getText().toString());
        type(mod, R.id.location_txt, "Piscina olimpica");
        press(mod, R.string.next_btn);
        ListView sets = mod.findViewById(R.id.listaserie);
        // ListView rows exist only after a layout pass, so one is forced before children are
        // counted or read.
        layout(mod.findViewById(R.id.viewflipper));
        assertEquals(2, sets.getChildCount());

        // the first row's edits outlast the delete of the second, which builds the rows afresh
        View first = sets.getChildAt(0);
        ((EditText) first.findViewById(R.id.distanza_txt)).setText("200");
        ((Spinner) first.findViewById(R.id.spinner_stile)).setSelection(2);
        layout(mod.findViewById(R.id.viewflipper));
        AppDriver.idle();
        // Presses the delete button inside the second row, found by its text, not a button of the
        // screen itself.
        press(sets.getChildAt(1), mod.getString(R.string.del_btn));
        assertEquals(1, sets.getAdapter().getCount());
        layout(mod.findViewById(R.id.viewflipper));
        assertEquals("200", text(sets.getChildAt(0), R.id.distanza_txt));
        press(mod, R.string.end_btn);
        assertTrue(mod.isFinishing());
        app.back(detail);

        // Only the first set remains: 4 sets of 200 metres, with spinner position 2 stored as
        // style 3.
        assertEquals(Arrays.asList(4L, 200L, 3L), Arrays.asList(
                DatabaseUtils.longForQuery(db(), "select numero1 from allenamenti", null),
                DatabaseUtils.longForQuery(db(), "select distanza from allenamenti", null),
                DatabaseUtils.longForQuery(db(), "select stile from allenamenti", null)));
        // The new total is 4 x 1 x 200 = 800, and the new location replaces the old one in the
        // list.
        assertTrue(app.entries(0).get(0).endsWith("@Piscina olimpica@800 mt."));
        assertTrue(app.entries(2).get(0).endsWith("@Piscina olimpica@800 mt.@0"));
        assertFalse(app.entries(0).get(0).contains("comunale"));
    }

    @Test
    public void withNoStylesStoredTheSessionScreensOpen() {
        addSession();
        // Removes every style while the session's sets keep their style numbers.
        new SwimDbHelper(app.main).getWritableDatabase().execSQL("delete from stili");
        app.addMenu(0);
        Session_add_act add = next(Session_add_act.class);
        assertEquals(0, ((Spinner) add.findViewById(R.id.spinner_stile)).getCount());
        add.finish();
        app.back(add);

        SessionDetail detail = openDetail(0);
        // With no style names the detail leaves the name out, which leaves two spaces before each
        // time.
        assertEquals("4 x 100 mt.  (0:00:90)\n2 x 2 x 50 mt.  (0:00:45)\n",
                text(detail.getWindow().getDecorView(), R.id.serie_dtl_txt));
        app.tab(1);
        press(detail, R.string.edit_btn);
        Session_mod_act mod = next(Session_mod_act.class);
        press(mod, R.string.next_btn);
        layout(mod.findViewById(R.id.viewflipper));
        // The edit list still builds a row for each stored set.
        assertEquals(2, ((ListView) mod.findViewById(R.id.listaserie)).getChildCount());
    }

    private SQLiteDatabase db() {
        return new SwimDbHelper(app.main).getReadableDatabase();
    }
}
