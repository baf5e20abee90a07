/*
 * Drives the open-water screens end to end under Robolectric. A helper fills the add form and
 * saves one event, and another opens that event's detail from a list tab. Each test then checks
 * the stored openwater row and the entries the list tabs show. Every test starts from a fresh
 * AppDriver with tab 2 in view and reads the database through a new SwimDbHelper.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OpenWaterTest {

    /**
     * Taken from the clock so that the picked date and the expected entry strings all fall in the
     * current year.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private AppDriver app;

    @Before
    public void startOnYearTab() {
        app = new AppDriver();
        // the open-water tab stays alive beside the one in view
        app.tab(2);
    }

    /** Adds "Traversata del lago" on 14 June this year, 1500 metres in 0:25:30. */
    private void addEvent() {
        app.addMenu(1);
        OpenWaterAdd add = next(OpenWaterAdd.class);
        type(add, R.id.evento_txt, "Traversata del lago");
        EditText date = add.findViewById(R.id.data_txt);
        assertTrue(date.requestFocus());
        // Runs pending work so that the dialog opened by the focus change exists before picker
        // fetches it.
        AppDriver.idle();
        // Picker months are zero-based, so 5 here becomes month 06 in the stored and shown date.
        AppDriver.pick(AppDriver.picker(add), year, 5, 14);
        type(add, R.id.luogo_txt, "Lago di Como");
        type(add, R.id.distanza_txt, "1500");
        type(add, R.id.min_txt, "25");
        type(add, R.id.sec_txt, "30");
        press(add, R.string.save_btn);
        app.back(add);
    }

    /**
     * Goes back to tab 2 after the tap so that later reads of entries(1) and entries(2) find both
     * lists alive while the detail is open.
     */
    private OpenWaterDetail openDetail(int tab) {
        app.tab(tab);
        app.tapFirst(tab);
        OpenWaterDetail detail = next(OpenWaterDetail.class);
        app.tab(2);
        return detail;
    }

    @Test
    public void addEventShowsInTabs() {
        app.addMenu(1);
        OpenWaterAdd empty = next(OpenWaterAdd.class);
        press(empty, R.string.save_btn);
        String toast = ShadowToast.getTextOfLatestToast();
        // An empty save must name all four required fields in one toast, and trim lets the check
        // ignore padding in the string resources.
        for (int missing : new int[]{R.string.location_required, R.string.event_required,
                R.string.date_required, R.string.distance_required}) {
            assertTrue(toast.contains(empty.getString(missing).trim()));
        }
        assertFalse(empty.isFinishing());
        // The form stays open after the failed save, so it is closed here before the next screen
        // is started.
        empty.finish();
        app.back(empty);
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "openwater"));
        // started with no extras it is the same empty form
        View bare = Robolectric.buildActivity(OpenWaterAdd.class).setup().get().getWindow().getDecorView();
        assertEquals("", text(bare, R.id.evento_txt));

        addEvent();
        // The row id is read back because the expected entries embed it; the year tab adds the
        // distance and a trailing 1 that the event tab lacks.
        String id = String.valueOf(DatabaseUtils.longForQuery(db(), "select _id from openwater", null));
        assertEquals("14/06/" + year + "@" + id + "@Traversata del lago", app.entries(1).get(0));
        assertEquals("14/06/" + year + "@" + id + "@Traversata del lago@1500 mt.@1", app.entries(2).get(0));
    }

    @Test
    public void detailFromYearTabAndDelete() {
        addEvent();
        OpenWaterDetail detail = openDetail(2);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Traversata del lago", text(screen, R.id.evento_dtl_txt));
        assertEquals("14/06/" + year, text(screen, R.id.data_dtl_txt));
        assertEquals("Lago di Como", text(screen, R.id.luogo_dtl_txt));
        assertEquals("1500 mt.", text(screen, R.id.distanza_dtl_txt));
        assertEquals("0:25:30", text(screen, R.id.tempo_dtl_txt));

        press(detail, R.string.del_btn);
        app.back(detail);
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "openwater"));
        assertTrue(app.entries(1).isEmpty());
        assertTrue(app.entries(2).isEmpty());
    }

    @Test
    public void editUpdatesTheRow() {
        addEvent();
        // Opened from tab 1 here, unlike the delete test, so both tab routes to the detail are
        // covered.
        OpenWaterDetail detail = openDetail(1);
        press(detail, R.string.edit_btn);
        OpenWaterAdd edit = next(OpenWaterAdd.class);
        assertEquals("Lago di Como", ((EditText) edit.findViewById(R.id.luogo_txt)).getText().toString());
        assertEquals("25", ((EditText) edit.findViewById(R.id.min_txt)).getText().toString());
        // A form started from the detail comes prefilled and relabels its button, and the update
        // press below relies on that label.
        assertEquals(edit.getString(R.string.update_btn), ((Button) edit.findViewById(R.id.ow_add_btn)).getText());
        type(edit, R.id.distanza_txt, "2000");
        press(edit, R.string.update_btn);
        assertTrue(edit.isFinishing());
        app.back(detail);

        // Still one row, so the edit updated the event in place instead of inserting a second one.
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "openwater"));
        assertEquals(2000, DatabaseUtils.longForQuery(db(), "select distanza from openwater", null));
        assertTrue(app.entries(2).get(0).endsWith("@Traversata del lago@2000 mt.@1"));
    }

    private SQLiteDatabase db() {
        return new SwimDbHelper(app.main).getReadableDatabase();
    }
}
