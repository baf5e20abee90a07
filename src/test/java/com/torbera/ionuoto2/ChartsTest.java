/*
 * Robolectric tests of the chart screen. Each test writes sessions, open-water rows and test rows
 * straight into the database, dated relative to the current year. It then opens the chart activity
 * from the main menu and compares the bars drawn for chart types, months and year positions. Bars
 * are compared as lists of "xIndex=value" strings, one list per data set, with zero bars left out.
 * Month spinner positions are 0-based, so 2 is March.
 */
package com.torbera.ionuoto2;

import static com.torbera.ionuoto2.AppDriver.next;
import static com.torbera.ionuoto2.AppDriver.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private final int last = year - 1;
    private SQLiteDatabase db;
    private Graph_activity graph;

    private long day(String date) throws Exception {
        // Midnight of the date in the default time zone, in milliseconds, which is how the data
        // column is filled.
        return new SimpleDateFormat("dd/MM/yyyy").parse(date).getTime();
    }

    /**
     * One session with a single set line, where indice links the set to the session's row id. With
     * numero1 at 1, the bar is reps times distance: 4 and 100 give 400.
     */
    private void session(String date, int reps, int distance) throws Exception {
        ContentValues s = new ContentValues();
        s.put("data", day(date));
        s.put("luogo", "Piscina");
        s.put("vasca", 25);
        long id = db.insert("sessioni", null, s);
        ContentValues set = new ContentValues();
        set.put("indice", id);
        set.put("numero1", 1);
        set.put("numero", reps);
        set.put("distanza", distance);
        set.put("stile", 1);
        db.insert("allenamenti", null, set);
    }

    /**
     * Only the date is filled; every other column keeps its default.
     */
    private void dated(String table, String date) throws Exception {
        ContentValues v = new ContentValues();
        v.put("data", day(date));
        db.insert(table, null, v);
    }

    /** Chooses type, month and year position in the spinners, presses the button, reads the chart. */
    private List<List<String>> show(int type, int month, int yearPosition) {
        ((Spinner) graph.findViewById(R.id.spinner_graph1)).setSelection(type);
        ((Spinner) graph.findViewById(R.id.spinner_graph_month1)).setSelection(month);
        ((Spinner) graph.findViewById(R.id.spinner_graph_year1)).setSelection(yearPosition);
        // The chart is read after the button press, so its data reflects the three selections.
        press(graph, R.string.show_btn);
        BarData data = ((BarChart) graph.findViewById(R.id.mpachart)).getData();
        List<List<String>> sets = new ArrayList<List<String>>();
        for (BarDataSet set : data.getDataSets()) {
            List<String> values = new ArrayList<String>();
            for (BarEntry e : set.getEntries()) {
                // Zero bars are dropped, so each list holds only the x positions that have data.
                if (e.getVal() != 0) {
                    values.add(e.getXIndex() + "=" + e.getVal());
                }
            }
            sets.add(values);
        }
        return sets;
    }

    /** Chooses an entry as a user would: the spinner's listener runs at the next layout. */
    private void select(int spinner, int position) {
        ((Spinner) graph.findViewById(spinner)).setSelection(position);
        // Laying the window out makes the spinner deliver the selection to its listener.
        AppDriver.layout(graph.getWindow().getDecorView());
        AppDriver.idle();
    }

    private static List<List<String>> bars(List<?>... sets) {
        List<List<String>> all = new ArrayList<List<String>>();
        for (List<?> s : sets) {
            // An unchecked cast; the callers pass only string lists.
            all.add((List<String>) s);
        }
        return all;
    }

    @Test
    public void everyChartTypeDrawsTheStoredData() throws Exception {
        AppDriver app = new AppDriver();
        db = new SwimDbHelper(app.main).getWritableDatabase();
        session("05/03/" + year, 4, 100);
        session("20/03/" + year, 1, 600);
        session("05/03/" + last, 8, 1000);
        session("10/07/" + last, 1, 500);
        dated("openwater", "14/06/" + year);
        dated("openwater", "01/08/" + last);
        dated("openwater", "15/08/" + last);
        dated("tests", "10/02/" + year);
        dated("tests", "11/02/" + year);
        dated("tests", "10/09/" + last);
        app.menu(R.id.menu_graph);
        graph = next(Graph_activity.class);

        // year spinner: last year at 0, this year at 1
        assertEquals(bars(Arrays.asList("4=400.0", "19=600.0")), show(1, 2, 1));
        // March has 31 days, so there are 31 x values.
        assertEquals(31, ((BarChart) graph.findViewById(R.id.mpachart)).getData().getXVals().size());
        assertEquals(bars(Arrays.asList("2=2.0")), show(2, 0, 1));
        // Type 3 adds a second set: last year's one session in March (index 2) and one in July
        // (index 6).
        assertEquals(bars(Arrays.asList("2=2.0"), Arrays.asList("2=1.0", "6=1.0")), show(3, 0, 1));
        // Type 4 sets this year's March beside last year's: 8×1000 = 8000 on the 5th, index 4.
        assertEquals(bars(Arrays.asList("4=400.0", "19=600.0"), Arrays.asList("4=8000.0")), show(4, 2, 1));
        assertEquals(bars(Arrays.asList("8=2.0")), show(5, 0, 0));
        assertEquals(bars(Arrays.asList("2=2.0")), show(6, 0, 1));
        // Type 7 gives kilometres per year: last year 8000+500 m = 8.5 at index 0, this year
        // 400+600 m = 1.0 at index 1.
        assertEquals(bars(Arrays.asList("0=8.5", "1=1.0")), show(7, 0, 1));
        assertEquals("Chilometri nuotati in vasca",
                ((BarChart) graph.findViewById(R.id.mpachart)).getData().getDataSets().get(0).getLabel());
        // Type 8 gives the open-water count per year: 2 last year and 1 this year.
        assertEquals(bars(Arrays.asList("0=2.0", "1=1.0")), show(8, 0, 1));
        // a month with no session draws an empty chart
        assertEquals(bars(Arrays.asList()), show(1, 0, 1));
        // June (5) has sessions in neither year.
        assertEquals(bars(Arrays.asList(), Arrays.asList()), show(4, 5, 1));
    }

    @Test
    public void typesInAnyOrderAndEachDayItsMonthTotal() throws Exception {
        AppDriver app = new AppDriver();
        db = new SwimDbHelper(app.main).getWritableDatabase();
        session("05/03/" + year, 1, 1000);
        session("05/03/" + year, 1, 150);
        session("18/03/" + year, 1, 1500);
        session("01/04/" + year, 1, 800);
        session("05/03/" + last, 1, 300);
        session("05/03/" + last, 1, 200);
        dated("openwater", "14/06/" + year);
        app.menu(R.id.menu_graph);
        graph = next(Graph_activity.class);

        // the stored year position 1 (this year) has no place in the one-year event and test lists
        for (int type : new int[]{5, 6}) {
            // Each pass sets type 1 and this year, then switches to a type whose year list is
            // shorter; the test only needs the switch not to fail.
            select(R.id.spinner_graph1, 1);
            select(R.id.spinner_graph_year1, 1);
            select(R.id.spinner_graph1, type);
        }
        // The two sessions of 5 March add up to 1000+150 = 1150 on one bar; 1 April falls outside
        // March.
        assertEquals(bars(Arrays.asList("4=1150.0", "17=1500.0")), show(1, 2, 1));
        // Last year's two sessions of 5 March give 300+200 = 500.
        assertEquals(bars(Arrays.asList("4=1150.0", "17=1500.0"), Arrays.asList("4=500.0")), show(4, 2, 1));
    }

    @Test
    public void monthChartsTakeTheLengthOfTheMonthShown() throws Exception {
        AppDriver app = new AppDriver();
        db = new SwimDbHelper(app.main).getWritableDatabase();
        // A leap day: February 2024 has 29 days, against 28 in 2025.
        session("29/02/2024", 1, 100);
        session("10/02/2025", 1, 200);
        app.menu(R.id.menu_graph);
        // Built through its controller so the test can recreate the activity below.
        ActivityController<Graph_activity> screen = Robolectric.buildActivity(Graph_activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        graph = screen.get();

        // February 2025 (year position 1) against the leap February 2024: its 29th has no day here
        assertEquals(bars(Arrays.asList("9=200.0"), Arrays.asList()), show(4, 1, 1));

        // a chart of a month whose length is not this month's is rebuilt with its own days
        int month = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) == 31 ? 1 : 0;
        show(1, month, 1);
        // recreate destroys the activity and builds a new instance, as on rotation.
        screen.recreate();
        graph = screen.get();
        // Compared with that month's length in 2025, the year at position 1.
        assertEquals(new GregorianCalendar(2025, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH),
                ((BarChart) graph.findViewById(R.id.mpachart)).getData().getXVals().size());
    }
}
