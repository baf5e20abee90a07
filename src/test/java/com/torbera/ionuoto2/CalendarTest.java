/*
 * Robolectric tests of the calendar tab against a local HTTP server that the app reaches as its
 * proxy. Each download fetches the EVENTS lines into torbera.csv in a temporary folder; the fields
 * are key, date, event, location, distance and circuit, separated by semicolons. The tests check
 * that the download runs in the background and reports through a notification, and that events are
 * listed by date and filtered by circuit. They also check that an error status is reported, and
 * that an event opens its detail screen and prefills the open-water form.
 */
package com.torbera.ionuoto2;

import static com.torbera.ionuoto2.AppDriver.next;
import static com.torbera.ionuoto2.AppDriver.press;
import static com.torbera.ionuoto2.AppDriver.text;
import static com.torbera.ionuoto2.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /** Made-up events: key 1 first, the others out of date order. */
    private static final String EVENTS = "1;12/05/2026;Traversata del lago;Lago di Como;1500 mt;0\n"
            + "3;15/07/2026;Gran fondo;Lago Maggiore;5000 mt;2\n"
            + "2;20/06/2026;Miglio marino;Rapallo;1852 mt;1\n"
            + "4;02/08/2026;Nuotata notturna;Lago Orta;800 mt;0\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * The status the handler answers with; a test sets it before starting a download.
     */
    private int status = 200;
    /**
     * A count of 0 lets the handler answer at once; a test swaps in a count of 1 to hold the
     * answer until it counts down.
     */
    private CountDownLatch answer = new CountDownLatch(0);
    private AppDriver app;

    @Before
    public void serveEventsThroughProxy() throws Exception {
        // Port 0 takes any free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The context "/" catches every path, so whatever URL the app requests, it receives
        // EVENTS.
        server.createContext("/", exchange -> {
            try {
                // Waits at most 5 seconds and then answers anyway.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = EVENTS.getBytes(StandardCharsets.UTF_8);
            // The length is given in bytes, matching the UTF-8 body.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The standard http.proxyHost and http.proxyPort properties send the app's plain HTTP
        // requests to this server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        app = new AppDriver();
        // Settings group 1 holds the folder the calendar reads from. The trailing slash is needed
        // because file names are appended to it directly.
        new OptionsStore().saveSettings(1, app.main, new String[]{folder.getRoot() + "/"}, false);
        // Tab 4 is Calendario in the tab order.
        app.tab(4);
    }

    @After
    public void stopServer() {
        // Cleared so that later tests in the same JVM connect directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private ListView events() {
        return app.tabView(4).findViewById(android.R.id.list);
    }

    private List<String> listed() {
        ListAdapter adapter = events().getAdapter();
        List<String> keys = new ArrayList<String>();
        // Position 0 holds no event (tapping it shows the no-events toast), so keys are read from
        // position 1.
        for (int i = 1; i < adapter.getCount(); i++) {
            keys.add(((EventItem) adapter.getItem(i)).getKey());
        }
        return keys;
    }

    private void tapDownload() {
        app.tabView(4).findViewById(R.id.load_xml_btn).performClick();
    }

    private void download() throws InterruptedException {
        tapDownload();
        // Returns once the notification has moved past downloadStart, that is, once the task has
        // ended.
        AppDriver.awaitNotificationAfter(app.main, app.main.getString(R.string.downloadStart));
    }

    @Test
    public void downloadListsEventsByDate() throws Exception {
        // the server holds its answer, and the tap has returned before the file is there
        answer = new CountDownLatch(1);
        tapDownload();
        // Checked while the server still holds its answer, which shows the tap does not wait for
        // the download.
        assertFalse(new File(folder.getRoot(), "torbera.csv").exists());
        answer.countDown();
        assertEquals(app.main.getString(R.string.downloadEnd),
                AppDriver.awaitNotificationAfter(app.main, app.main.getString(R.string.downloadStart)));
        assertTrue(new File(folder.getRoot(), "torbera.csv").exists());
        // Sorted by date (12/05, 20/06, 15/07, 02/08), so keys 2 and 3 swap places compared with
        // the file.
        assertEquals(Arrays.asList("1", "2", "3", "4"), listed());
        // List position 2 is the second event by date, key 2.
        assertEquals("Miglio marino", ((EventItem) events().getAdapter().getItem(2)).getEvent());
    }

    @Test
    public void failedDownloadIsToldAsAnError() throws Exception {
        status = 404;
        download();
        // A 404 shows the error text and leaves the list without an adapter.
        assertEquals(app.main.getString(R.string.downloadError), AppDriver.notification(app.main));
        assertNull(events().getAdapter());
    }

    @Test
    public void filterByCircuit() throws Exception {
        download();
        View tab = app.tabView(4);
        Spinner circuits = tab.findViewById(R.id.spinner_circuito);
        // The last CSV field is the circuit. Position 0 lists keys 1 and 4 (circuit 0), 1 lists
        // key 2, 2 lists key 3, and 3 lists every event.
        for (Object[] expected : new Object[][]{{0, Arrays.asList("1", "4")}, {1, Arrays.asList("2")},
                {2, Arrays.asList("3")}, {3, Arrays.asList("1", "2", "3", "4")}}) {
            circuits.setSelection((Integer) expected[0]);
            // The spinner delivers its selection only at layout, and the list is refiltered after
            // that.
            AppDriver.layout(tab);
            AppDriver.idle();
            assertEquals(expected[1], listed());
        }
    }

    @Test
    public void eventDetailAndParticipation() throws Exception {
        download();
        // Position 0 holds no event.
        shadowOf(events()).performItemClick(0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.main.getString(R.string.no_events)));

        // Circuito A lists keys 1 and 4: its second row is event 4
        ((Spinner) app.tabView(4).findViewById(R.id.spinner_circuito)).setSelection(0);
        AppDriver.layout(app.tabView(4));
        AppDriver.idle();
        shadowOf(events()).performItemClick(2);
        CalendarDetail detail = next(CalendarDetail.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("02/08/2026", text(screen, R.id.data_dtl_txt));
        assertEquals("Nuotata notturna", text(screen, R.id.evento_dtl_txt));
        assertEquals("Lago Orta", text(screen, R.id.luogo_dtl_txt));
        assertEquals("800 mt", text(screen, R.id.distanza_dtl_txt));
        // The circuit character '0' picks entry 0 of circuiti.
        assertEquals("Circuito A", text(screen, R.id.circuito_dtl_txt));

        // Participating closes the detail screen and starts the open-water form with the same key.
        press(detail, R.string.participate_btn);
        OpenWaterAdd add = next(OpenWaterAdd.class);
        assertEquals("Nuotata notturna", ((EditText) add.findViewById(R.id.evento_txt)).getText().toString());
        assertEquals("02/08/2026", ((EditText) add.findViewById(R.id.data_txt)).getText().toString());
        assertEquals("Lago Orta", ((EditText) add.findViewById(R.id.luogo_txt)).getText().toString());
        // The event's "800 mt" reaches the form as 800.
        assertEquals("800", ((EditText) add.findViewById(R.id.distanza_txt)).getText().toString());
        // Minutes are the only field typed by hand; the rest comes from the event.
        type(add, R.id.min_txt, "31");
        press(add, R.string.save_btn);
        assertTrue(add.isFinishing());
        // The save both finishes the form and writes exactly one openwater row.
        assertEquals(1, DatabaseUtils.queryNumEntries(new SwimDbHelper(add).getReadableDatabase(), "openwater"));
    }
}
