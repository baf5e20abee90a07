/*
 * A test helper that launches MainActivity under Robolectric and performs user actions: menu
 * items, taps in choice dialogs, tab switches, list taps, date picks and button presses by label.
 * Every action ends by idling the main looper, so posted work and listeners have run before a test
 * checks anything. Activities the app starts are not launched automatically. next takes the queued
 * start request and builds that activity, and back returns a finished child's result to
 * MainActivity.
 */
package com.torbera.ionuoto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app the way a user moves through its screens. */
class AppDriver {

    final ActivityController<MainActivity> controller;
    final MainActivity main;
    /** What MainActivity opened on top of the tabs at start, or null. */
    final Intent startedOnTop;

    AppDriver() {
        // the app leaves cursors and helpers open; their leak reports would flood the test output
        dalvik.system.CloseGuard.setEnabled(false);
        // setup takes the activity through create, start and resume, as when the system first
        // shows it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        // This is read before any test action, so it is the start request made during launch;
        // getNextStartedActivity also removes it from the queue.
        startedOnTop = shadowOf(main).getNextStartedActivity();
    }

    /** Opens the screen started last, as Android would. */
    static <T extends Activity> T next(Class<T> type) {
        // Takes the oldest start request not yet consumed from the application's queue, so calls
        // must follow the order in which screens were started. With no request pending,
        // getComponent fails on null.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity gets the same intent, so the extras reach it as they would in a real
        // start.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    /** Hands the closed child's result back to MainActivity and brings MainActivity back. */
    void back(Activity child) {
        assertTrue(child.isFinishing());
        // Robolectric matches the child's intent against the pending request to find its request
        // code. Only the child's result code is passed, with null data.
        shadowOf(main).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
        resume();
    }

    void resume() {
        // Pausing first is what makes resume run onResume again, as when the user returns from a
        // child screen.
        controller.pause().resume();
        idle();
    }

    /** Taps entry position of the add menu. */
    void addMenu(int position) {
        menu(R.id.menu_add);
        choose(position);
    }

    /** Taps entry position of the choice dialog in view. */
    static void choose(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listscelta);
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** Taps a main menu item, which runs its android:onClick handler. */
    void menu(int itemId) {
        // The menu is built fresh and filled by onCreateOptionsMenu, so its items and their
        // handlers are the ones the activity declares.
        com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(itemId, 0);
        idle();
    }

    /** Shows tab position. */
    View tab(int position) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position, false);
        idle();
        return main.findViewById(R.id.pager);
    }

    /** The entries a list tab shows, "dd/MM/yyyy@id@..." as its adapter holds them, all years. */
    java.util.List<String> entries(int position) {
        // Every child of every group is collected, in group order and then child order.
        android.widget.ExpandableListAdapter a = tabList(position).getExpandableListAdapter();
        java.util.List<String> all = new java.util.ArrayList<String>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                all.add((String) a.getChild(g, c));
            }
        }
        return all;
    }

    /** Taps the first entry of the newest year in a list tab. */
    void tapFirst(int position) {
        android.widget.ExpandableListView list = tabList(position);
        // The group must be expanded for its children to have flat positions. Flat position 0 is
        // the group header, so position 1 is the first child.
        list.expandGroup(0);
        list.performItemClick(new View(main), 1, 0);
        idle();
    }

    android.widget.ExpandableListView tabList(int position) {
        // tabView fails unless the page's fragment currently exists.
        return tabView(position).findViewById(R.id.listexp);
    }

    /** The view of the tab at position, while it is alive. */
    View tabView(int position) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>".
        // A page that is not created yet, or has been dropped, has no fragment, and getView then
        // fails on null.
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** The date picker that the activity shows. */
    static android.app.DatePickerDialog picker(android.support.v4.app.FragmentActivity a) {
        // Before the fragment tagged "datePicker" has been shown, the lookup is null and this call
        // fails.
        return (android.app.DatePickerDialog) ((DatePickerFragment) a.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
    }

    /** Sets the date in the picker and taps its Ok. */
    static void pick(android.app.DatePickerDialog picker, int year, int month, int day) {
        // month is 0-based, as DatePickerDialog uses it: pick(p, 2026, 7, 2) sets 2 August 2026.
        picker.updateDate(year, month, day);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lays a view out on a phone-sized screen, as a frame would. */
    static void layout(View v) {
        // Spinners deliver their selection only at layout, so tests call this after setSelection.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the button that shows the text of textRes. */
    static void press(Activity a, int textRes) {
        press(a.getWindow().getDecorView(), a.getString(textRes));
    }

    static void press(View root, String label) {
        // The search is depth-first and returns the first matching button in child order.
        Button button = find(root, label);
        assertTrue("no button " + label, button != null);
        button.performClick();
        idle();
    }

    private static Button find(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The text of the app's notification, or null before the first one. */
    static String notification(android.content.Context c) {
        // Only notification id 1 is read; notifications posted under any other id are not seen.
        android.app.Notification n = shadowOf((android.app.NotificationManager) c.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getNotification(1);
        return n == null ? null : shadowOf(n).getContentText().toString();
    }

    /** Lets a task that showed the notification start run to its next one. */
    static String awaitNotificationAfter(android.content.Context c, String start) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, about five seconds in all. Each pass idles the main
        // looper so work posted from the background task can run. After that it returns whatever
        // is shown, which may still equal start.
        for (int i = 0; i < 200 && java.util.Objects.equals(start, notification(c)); i++) {
            Thread.sleep(25);
            idle();
        }
        return notification(c);
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
