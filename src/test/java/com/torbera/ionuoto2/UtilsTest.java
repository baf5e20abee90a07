/*
 * Checks the utilities screen under Robolectric: choosing the backup folder, copying the database
 * to a local backup and restoring it, the per-table counts, and FTP upload and download against a
 * FakeFtpServer. Before each test the IoNuoto2Backup folder under the EXTERNAL_STORAGE folder is
 * emptied and removed, then a fresh AppDriver starts the app. Settings slot 1 holds the backup
 * folder path. Slot 2 holds the FTP host, user, password, remote folder and a fifth value, "1" in
 * every test; both slots are written through OptionsStore before the screen is opened. Entries are
 * tapped by list position: 0 backup, 1 restore, 2 counts, 3 upload, 4 download, 5 backup folder.
 */
package com.torbera.ionuoto2;

import static com.torbera.ionuoto2.AppDriver.next;
import static com.torbera.ionuoto2.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** EXTERNAL_STORAGE, set by the build to a folder of its own. */
    private final File storage = new File(System.getenv("EXTERNAL_STORAGE"));
    /**
     * Same folder name the folder chooser appends to the storage root, as the first test shows.
     */
    private final File backup = new File(storage, "IoNuoto2Backup");
    private AppDriver app;
    /**
     * Set only by the FTP test, so stopFtp must allow null.
     */
    private FakeFtpServer ftp;

    @Before
    public void freshStorage() throws Exception {
        // Files are deleted one by one before the folder, because Files.delete refuses a non-empty
        // directory; a non-empty subfolder in here would make this throw.
        if (backup.exists()) {
            for (File f : backup.listFiles()) {
                Files.delete(f.toPath());
            }
            Files.delete(backup.toPath());
        }
        // The storage root must exist, since the folder chooser lists it as its first item.
        storage.mkdirs();
        // The driver is built only after the cleanup, so the app starts with no backup on disk.
        app = new AppDriver();
    }

    @After
    public void stopFtp() {
        // Stopping frees control port 21 for the next run.
        if (ftp != null) {
            ftp.stop();
        }
    }

    private Utils_act openUtils() {
        app.menu(R.id.menu_utils);
        return next(Utils_act.class);
    }

    private void tap(Utils_act utils, int position) {
        ListView list = utils.findViewById(android.R.id.list);
        // The clicked view is null and the position doubles as the row id; idle then runs the
        // queued main-thread work so that toasts and dialogs exist before any assertion.
        list.performItemClick(null, position, position);
        AppDriver.idle();
    }

    private Utils_act withBackupFolder() {
        // Slot 1 gets the folder with a trailing slash, the same form the chooser stores; without
        // it, opening the screen brings up the chooser as in the first test.
        new OptionsStore().saveSettings(1, app.main, new String[]{backup + "/"}, false);
        return openUtils();
    }

    @Test
    public void backupFolderIsChosenFromTheStorageRoots() {
        Utils_act utils = openUtils();
        // With no folder stored, the screen opens a chooser at once. Confirming its first item,
        // the storage root, stores root + "/IoNuoto2Backup/" in slot 1 and shows it under the
        // backuppath label.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(storage.getPath(), dialog.getListView().getAdapter().getItem(0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        String folder = storage + "/IoNuoto2Backup/";
        assertEquals(folder, new OptionsStore().loadSettings(1, utils)[0]);
        assertEquals(utils.getString(R.string.backuppath_str) + "\n" + folder, text(utils.getWindow().getDecorView(), R.id.backuppath));

        // choosing again by tapping the root updates the same setting
        tap(utils, 5);
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(again.getListView()).performItemClick(0);
        AppDriver.idle();
        // Choosing again updates the one dbBackupPath row of opzioni instead of adding a second.
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "opzioni", "chiave='dbBackupPath'"));
    }

    @Test
    public void localBackupAndRestore() {
        Utils_act utils = withBackupFolder();
        // Restore before any backup has no SwimDB.db.bak to copy from and ends with copy_error.
        tap(utils, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(utils.getString(R.string.copy_error)));

        tap(utils, 0);
        assertTrue(new File(backup, "SwimDB.db.bak").length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(utils.getString(R.string.backup_ok)));
        utils.finish();
        app.back(utils);
        // Three changes the restore must undo: an added style, the deleted style with id 1 and a
        // new test row.
        db().execSQL("insert into stili (stile) values ('Subacqueo')");
        db().execSQL("delete from stili where _id = 1");
        db().execSQL("insert into tests (data, test) values (" + System.currentTimeMillis() + ", 1)");
        // the styles and tests tabs stay alive beside the calendar tab, listing what was added
        app.tab(4);
        // The new test row reaches the tests tab, so the empty list after the restore shows the
        // tab follows the restored data.
        assertEquals(1, app.entries(5).size());

        utils = openUtils();
        tap(utils, 1);
        // The restored file brings back five styles with "Stile libero" as id 1 and no Subacqueo.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(utils.getString(R.string.restore_ok)));
        assertEquals(5, DatabaseUtils.queryNumEntries(db(), "stili"));
        assertEquals("Stile libero", DatabaseUtils.stringForQuery(db(), "select stile from stili where _id = 1", null));
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "stili", "stile='Subacqueo'"));
        utils.finish();
        app.back(utils);
        assertTrue(app.entries(5).isEmpty());
        ListView styles = app.tabView(3).findViewById(android.R.id.list);
        // The styles tab shows "Stile libero" again at adapter position 1.
        assertEquals("Stile libero", ((StyleItem) styles.getAdapter().getItem(1)).getLabel());
    }

    @Test
    public void countsOfEveryTable() {
        // One session row is added before the screen opens, so the counts read Sessioni: 1 beside
        // the five preset styles and empty tables.
        db().execSQL("insert into sessioni (data, luogo, vasca) values (1, 'Piscina', 25)");
        Utils_act utils = withBackupFolder();
        tap(utils, 2);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is passed as the assert message so a failure shows it; the size varies, so
        // only its "Bytes" ending is checked.
        assertTrue(toast, toast.startsWith(utils.getString(R.string.titolo_info) + "\nSessioni: 1\nStili: 5\n"
                + "Eventi acque libere: 0\nTest: 0\nDimensione database: "));
        assertTrue(toast, toast.endsWith("Bytes"));
    }

    /** Runs the task of the tapped entry to its end notification; start is the one shown first. */
    private String runTask(Utils_act utils, int position, String start) throws Exception {
        ListView list = utils.findViewById(android.R.id.list);
        list.performItemClick(null, position, position);
        // The start notification must be there right after the click; a null start expects
        // notification to give null, and the returned value is the next notification, the task's
        // end.
        assertEquals(start, AppDriver.notification(utils));
        return AppDriver.awaitNotificationAfter(utils, start);
    }

    @Test
    public void ftpUploadAndDownload() throws Exception {
        ftp = new FakeFtpServer();
        // The fake server listens on control port 21 with one account whose home is / and an empty
        // /backup folder to upload into.
        ftp.setServerControlPort(21);
        ftp.addUserAccount(new UserAccount("nuotatore", "segreta", "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/backup"));
        ftp.setFileSystem(files);
        ftp.start();
        // Slot 2 points at that server; with these values stored, entry 3 is enabled.
        new OptionsStore().saveSettings(2, app.main, new String[]{"localhost", "nuotatore", "segreta", "/backup", "1"}, false);
        Utils_act utils = withBackupFolder();
        assertTrue(utils.<ListView>findViewById(android.R.id.list).getAdapter().isEnabled(3));

        assertEquals(utils.getString(R.string.uploadEnd), runTask(utils, 3, utils.getString(R.string.uploadStart)));
        // Upload stores the live database as /backup/SwimDB.db, with the same size as the database
        // file.
        FileEntry sent = (FileEntry) files.getEntry("/backup/SwimDB.db");
        assertEquals(new File(db().getPath()).length(), sent.getSize());

        // Download writes the remote file into the local folder as SwimDB.db.bak and ends by
        // offering a restore.
        assertEquals(utils.getString(R.string.downloadEnd) + "\n" + utils.getString(R.string.Restore),
                runTask(utils, 4, utils.getString(R.string.downloadStart)));
        assertEquals(sent.getSize(), new File(backup, "SwimDB.db.bak").length());

        // a refused login is told, and the local backup stays as it was
        new OptionsStore().saveSettings(2, app.main, new String[]{"localhost", "nuotatore", "errata", "/backup", "1"}, true);
        assertEquals(utils.getString(R.string.uploadError), runTask(utils, 3, utils.getString(R.string.uploadStart)));
        assertEquals(utils.getString(R.string.downloadError), runTask(utils, 4, utils.getString(R.string.downloadStart)));
        // The failed download leaves the earlier SwimDB.db.bak at its size.
        assertEquals(sent.getSize(), new File(backup, "SwimDB.db.bak").length());

        // a backup folder that cannot be made is told as a missing file
        new OptionsStore().saveSettings(2, app.main, new String[]{"localhost", "nuotatore", "segreta", "/backup", "1"}, true);
        // The working login is stored again, so only the local folder can fail; the screen is then
        // opened afresh.
        new OptionsStore().saveSettings(1, app.main, new String[]{storage + "/nessuna/cartella/"}, true);
        utils = openUtils();
        assertEquals(utils.getString(R.string.downloadError), runTask(utils, 4, utils.getString(R.string.downloadStart)));
        // This case also shows a toast starting with ftp_nofile.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(utils.getString(R.string.ftp_nofile)));
    }

    @Test
    public void ftpWithoutUserSaysParametersAreMissing() throws Exception {
        // Empty user, password and folder: the upload shows no start notification and ends with
        // ftp_parameters_miss.
        new OptionsStore().saveSettings(2, app.main, new String[]{"localhost", "", "", "", "1"}, false);
        Utils_act utils = withBackupFolder();
        assertEquals(utils.getString(R.string.ftp_parameters_miss), runTask(utils, 3, null));
    }

    /**
     * Writable because these tests insert and delete rows directly; a new helper is opened on
     * every call.
     */
    private SQLiteDatabase db() {
        return new SwimDbHelper(app.main).getWritableDatabase();
    }
}
