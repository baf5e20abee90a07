/*
 * Checks the share settings and the share action of the detail screens against two sending apps
 * that are registered with Robolectric's package manager before each test. The options screen
 * lists those apps and saves option group 4: a link flag, an address and the chosen app. That
 * saved group then limits the app grid that each detail's share button shows, and it decides
 * whether the address is appended to the sent text. Rows for the details are inserted straight
 * into the database, and each detail is started with its row id as a string extra.
 */
package com.torbera.ionuoto2;

import static com.torbera.ionuoto2.AppDriver.next;
import static com.torbera.ionuoto2.AppDriver.press;
import static com.torbera.ionuoto2.AppDriver.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private static final String URL = "http://www.example.com/nuoto";
    private AppDriver app;

    /**
     * Registers an app that answers plain-text ACTION_SEND, with its activity named after the
     * package so that the started component can be checked.
     */
    private void registerApp(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Send";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        // the application's label is not the label that sharing lists
        info.activityInfo.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Before
    public void twoSharingApps() {
        // Posta is registered first, yet the lists show Chat first, so the order does not follow
        // registration.
        registerApp("com.posta", "Posta");
        registerApp("com.chat", "Chat");
        app = new AppDriver();
    }

    private ShareOptions_class openOptions() {
        Setup_main_act setup = Robolectric.buildActivity(Setup_main_act.class).setup().get();
        // Position 2 of the setup list opens the share options.
        shadowOf((ListView) setup.findViewById(R.id.opzionisetup)).performItemClick(2);
        return next(ShareOptions_class.class);
    }

    @Test
    public void shareOptionsAreStoredAndShownAgain() {
        ShareOptions_class options = openOptions();
        ListView apps = options.findViewById(R.id.listapp);
        assertEquals("Chat", apps.getItemAtPosition(0));
        assertEquals("Posta", apps.getItemAtPosition(1));
        ((CheckBox) options.findViewById(R.id.share_link)).setChecked(true);
        type(options, R.id.share_url, "abcde");
        press(options, R.string.save_btn);
        // With the link checked, the text abcde draws the URL error and nothing is stored.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(options.getString(R.string.url_required).trim()));
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "opzioni"));

        // no app checked stores an empty choice
        ((CheckBox) options.findViewById(R.id.share_link)).setChecked(false);
        press(options, R.string.save_btn);
        // The three values are the link flag, the address, which is kept even with the link off,
        // and the chosen app name.
        assertArrayEquals(new String[]{"0", "abcde", ""}, new OptionsStore().loadSettings(4, options));

        ShareOptions_class again = openOptions();
        ListView list = again.findViewById(R.id.listapp);
        list.setItemChecked(0, false);
        list.setItemChecked(1, true);
        ((CheckBox) again.findViewById(R.id.share_link)).setChecked(true);
        type(again, R.id.share_url, URL);
        press(again, R.string.save_btn);
        // Checking position 1 stores that app's label, and the three rows are updated instead of
        // added.
        assertArrayEquals(new String[]{"1", URL, "Posta"}, new OptionsStore().loadSettings(4, again));
        assertEquals(3, DatabaseUtils.queryNumEntries(db(), "opzioni"));

        ShareOptions_class shown = openOptions();
        ListView checked = shown.findViewById(R.id.listapp);
        assertFalse(checked.isItemChecked(0));
        assertTrue(checked.isItemChecked(1));
        assertTrue(((CheckBox) shown.findViewById(R.id.share_link)).isChecked());
        assertEquals(URL, ((TextView) shown.findViewById(R.id.share_url)).getText().toString());
    }

    /** Presses share on the detail and taps the app at position; returns what was sent. */
    private Intent share(Activity detail, int apps, int position) {
        press(detail, R.string.share_btn);
        // The chooser is the latest dialog, and its grid holds only the apps that the stored
        // choice allows.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridscelta);
        assertEquals(apps, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(position);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    @Test
    public void shareFromTheDetails() throws Exception {
        // All three rows share one day, parsed with the same day-first pattern that the share
        // texts use.
        long day = new SimpleDateFormat("dd/MM/yyyy").parse("05/03/2026").getTime();
        ContentValues v = new ContentValues();
        v.put("data", day);
        v.put("luogo", "Piscina");
        v.put("vasca", 25);
        // Each db() call opens a new writable helper, and the rows go in directly without using
        // the add forms.
        long session = db().insert("sessioni", null, v);
        // One set of 4 x 1 x 100 metres, so the session total shared below is 400.
        db().execSQL("insert into allenamenti (indice, numero1, numero, distanza, stile) values (?, 4, 1, 100, 1)",
                new Object[]{session});
        v.clear();
        v.put("data", day);
        v.put("evento", "Traversata del lago");
        v.put("luogo", "Lago di Como");
        v.put("distanza", 1500);
        // No time columns are set, so the shared time reads 0:00:00.
        long event = db().insert("openwater", null, v);
        v.clear();
        v.put("data", day);
        v.put("test", 2);
        v.put("t1", 1600);
        long test = db().insert("tests", null, v);

        // nothing stored: every app is offered, and the link mark is dropped
        OpenWaterDetail ow = Robolectric.buildActivity(OpenWaterDetail.class,
                new Intent(app.main, OpenWaterDetail.class).putExtra("ID_EVENTO", String.valueOf(event))).setup().get();
        // Both apps are offered, and position 0 is Chat, whose activity is com.chat.Send as
        // registered.
        Intent sent = share(ow, 2, 0);
        assertEquals("com.chat.Send", sent.getComponent().getClassName());
        assertEquals("Evento in Acque Libere del 05/03/2026", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Il 05/03/2026\n Ho partecipato a: Traversata del lago\nLago di Como\n"
                + "Distanza: 1500 mt.\nTempo impiegato: 0:00:00\n\n", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Stores the link flag on, the address and Posta as the only app, and the next two shares
        // follow this.
        new OptionsStore().saveSettings(4, app.main, new String[]{"1", URL, "Posta"}, false);
        SessionDetail pool = Robolectric.buildActivity(SessionDetail.class,
                new Intent(app.main, SessionDetail.class).putExtra("ID_SESSIONE", String.valueOf(session))).setup().get();
        // Only Posta is offered now, and the address ends the text because the link flag is 1.
        sent = share(pool, 1, 0);
        assertEquals("com.posta", sent.getComponent().getPackageName());
        assertEquals("Allenamento del 05/03/2026", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Allenamento del 05/03/2026\nTotale mt.400\n" + URL + "\n", sent.getStringExtra(Intent.EXTRA_TEXT));

        Testdetail detail = Robolectric.buildActivity(Testdetail.class,
                new Intent(app.main, Testdetail.class).putExtra("ID_TEST", String.valueOf(test))).setup().get();
        // The grid still holds one app, since the stored choice applies to every detail screen.
        sent = share(detail, 1, 0);
        assertEquals("Test di valutazione:  Test 2000mt - 05/03/2026", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("100mt. A2: 80 B1: 76 B2: 72\n"));
    }

    @Test
    public void infoTabLinksItsAddress() {
        // Tab 7 holds info_txt, whose text must carry exactly one link span.
        app.tab(7);
        TextView info = app.main.findViewById(R.id.info_txt);
        URLSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://www.example.com", links[0].getURL());
    }

    /**
     * Writable, because the share test inserts its rows through it.
     */
    private SQLiteDatabase db() {
        return new SwimDbHelper(app.main).getWritableDatabase();
    }
}
