/*
 * Runs the utility menu: local backup and restore of the SQLite file, record counts, FTP upload
 * and download, and the choice of a backup folder. populateList builds the menu and reads the
 * backup folder from the first option of settings group 1. When no folder is stored,
 * findStorageRoots collects writable storage roots and chooseBackupPath asks the user to pick one,
 * which selectPath saves. The result code sent to the caller becomes 1 after a successful restore
 * or a started download.
 */
package com.torbera.ionuoto2;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Gestione menu utility
 */
public class Utils_act extends Activity {
    /**
     * Filled by findStorageRoots and indexed by selectPath; it stays null until findStorageRoots
     * runs.
     */
    private String[] storageRoots;
    /**
     * File names are appended to it directly. A value built by selectPath ends with a slash; for
     * example, root /mnt/sdcard gives /mnt/sdcard/IoNuoto2Backup/, and SwimDB.db.bak goes inside
     * that folder.
     */
    String backupFolder = null;
    long openWaterCount = 0;
    long sessionCount = 0;
    long styleCount = 0;
    long testCount = 0;
    String dbSize = "";
    private int resultCode = 0;
    private boolean backupPathSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ridisegno la pagina
        setContentView(R.layout.utils_show);
        // Result 0 is set at once, so the caller gets 0 unless a later restore or download raises
        // it to 1.
        setResult(resultCode);
        final ListView utilsMenu = (ListView) findViewById(android.R.id.list);
        //per decidere quali voci eristenti usare nel menu principale
        populateList(utilsMenu);
        //router per il click
        utilsMenu.setOnItemClickListener(new UtilsItemClickListener(this));
        //per mostrare il percorso di backup
        showBackupPath();
    }

    //funzione dedicata alla creazione della lista opzioni, viene chiamata singolarmente da onCreate
    private void populateList(ListView utilsMenu) {
        //Lista opzioni da inserire nella listView
        ArrayList<ListItem> opzioni = new ArrayList<ListItem>();

        //Aggiungo le opzioni di base
        opzioni.add(new ListItem(getString(R.string.titleBackup), getString(R.string.descBackup), true));
        opzioni.add(new ListItem(getString(R.string.titleRestore), getString(R.string.descRestore), true));
        opzioni.add(new ListItem(getString(R.string.titleInfodb), getString(R.string.descInfo), true));

        //recupero le impostazioni personalizzate
        String[] impostazioni = new OptionsStore().loadSettings(1, this);
        // Both FTP entries are always added. Their third ListItem argument is false when the
        // stored second option has 4 characters or fewer.
        if (impostazioni[1].length() > 4) {
            //le personalizzazioni di FTP sono OK
            opzioni.add(new ListItem(getString(R.string.utilsFTP1title), getString(R.string.utilsFTP1desc), true));
            opzioni.add(new ListItem(getString(R.string.utilsFTP2title), getString(R.string.utilsFTP2desc), true));
        } else {
            opzioni.add(new ListItem(getString(R.string.utilsFTP1title), getString(R.string.utilsFTP1desc), false));
            opzioni.add(new ListItem(getString(R.string.utilsFTP2title), getString(R.string.utilsFTP2desc), false));
        }
        //permette di scegliere il percorso di backup
        opzioni.add(new ListItem(getString(R.string.titleBackupDbPath), getString(R.string.descBackupDbPath), true));

        //creo e imposto l'adapter
        utilsMenu.setAdapter(new UtilsAdapter(this, R.layout.list_item_utils, opzioni));

        // An empty stored path starts the storage scan and opens the path dialog immediately.
        if (impostazioni[0].length() > 0) {
            backupFolder = impostazioni[0];
            backupPathSet = true;
        } else {
            findStorageRoots();
            chooseBackupPath();
        }
    }

    //gestore del BackupLocale
    final boolean backupLocal() {
        boolean risultato = false;
        try {
            File dest = new File(backupFolder);
            if (!dest.exists()) {
                // mkdir creates only the last folder, so a missing parent makes it fail, and the
                // backup stops with a message.
                if (!dest.mkdir()) {
                    new ToastMessage(this, getString(R.string.titolo_info) + "\n"
                            + getString(R.string.no_dest_folder));
                    return false;
                }
            }
            // If the folder is not writable, nothing is copied and false is returned without a
            // message.
            if (dest.canWrite()) {
                SwimDbHelper dbHelper = new SwimDbHelper(this);
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                String mainDbPath = database.getPath();
                // The database is opened only to learn its file path and is closed before the raw
                // file copy.
                database.close();
                dbHelper.close();

                String backupDbPath = backupFolder + "SwimDB.db.bak";
                File currentDB = new File(mainDbPath);
                File backupDB = new File(backupDbPath);
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // A single transferFrom call copies the whole file: src.size() bytes starting from
                // position 0.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                risultato = true;
            }
        } catch (Exception e) {
            new ToastMessage(this, e.toString());
        }
        //se il backup è ok risultato vale true
        return risultato;
    }

    final boolean restoreLocal() {
        boolean risultato = false;
        // Returns false without a message when the folder holds no backup file.
        File backupDB = new File(backupFolder + "SwimDB.db.bak");
        if (!backupDB.exists()) {
            return false;
        }
        try {
            SwimDbHelper dbHelper = new SwimDbHelper(this);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            String mainDbPath = database.getPath();
            database.close();
            dbHelper.close();

            // The live database file is overwritten in place with the backup bytes, after this
            // helper's connection has been closed.
            File currentDB = new File(mainDbPath);

            FileChannel src = new FileInputStream(backupDB).getChannel();
            FileChannel dst = new FileOutputStream(currentDB).getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            risultato = true;
            resultCode = 1;
            setResult(resultCode);
        } catch (Exception e) {
            new ToastMessage(this, e.toString());
        }
        //se il ripristino è ok risultato vale true
        return risultato;
    }

    //conta i records e recupera la dimensione del database
    final void loadCounts() {
        DataManager myDataManager = new DataManager(this);
        // Codes 1 to 4 fill sessionCount, openWaterCount, styleCount and testCount in that order.
        sessionCount = myDataManager.countEntries(1, true, null, null);
        openWaterCount = myDataManager.countEntries(2, true, null, null);
        styleCount = myDataManager.countEntries(3, true, null, null);
        testCount = myDataManager.countEntries(4, true, null, null);
        dbSize = myDataManager.getDbSize();
    }

    final void uploadBackup() {
        NetworkChecker connectionTester = new NetworkChecker(getApplicationContext());
        if (connectionTester.isConnected()) {
            SwimDbHelper dbHelper = new SwimDbHelper(this);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // The database is opened only to get its path, which the upload task receives as its
            // single parameter. execute returns at once, and the connection is closed after it.
            String mainDbPath = database.getPath();

            UploadTask uploadTask = new UploadTask();
            uploadTask.setContext(getApplicationContext());
            //Param0: percorso del database
            uploadTask.execute(mainDbPath);
            database.close();
            dbHelper.close();
        } else {
            //esco se non c'e' la connessione
            new ToastMessage(this, getString(R.string.titolo_info) + "\n" + getString(R.string.noConnection));
        }
    }

    //avvia il task FTP asincrono sul file di backup locale
    final void backupFromServer() {
        File dest = new File(backupFolder);
        if (!dest.exists()) {
            // A failed mkdir shows a message but does not stop the download attempt.
            if (!dest.mkdir()) {
                new ToastMessage(this, getString(R.string.titolo_info) + "\n"
                        + getString(R.string.no_dest_folder));
            }
        }
        String backupDbPath = backupFolder + "SwimDB.db.bak";
        NetworkChecker connectionTester = new NetworkChecker(getApplicationContext());

        if (connectionTester.isConnected()) {
            FtpDownloadTask downloadTask = new FtpDownloadTask();
            downloadTask.setContext(getApplicationContext());
            // The task receives the local backup path. resultCode becomes 1 as soon as the task
            // starts, not when it finishes.
            downloadTask.execute(backupDbPath);
            resultCode = 1;
        } else {
            new ToastMessage(this, getString(R.string.titolo_info) + "\n"
                    + getString(R.string.noConnection)
            );
        }
        // Without a connection the result keeps its previous value, which is 0 unless a restore
        // already set it to 1.
        setResult(resultCode);
    }

    //permette di recuperare tutti i percorsi di storage valido
    final void findStorageRoots() {
        List<String> mountPoints = new ArrayList<String>();
        File file = null;
        String mount;

        // testa il primario
        mount = System.getenv("EXTERNAL_STORAGE");
        // A candidate is kept only if it is a writable directory. Primary, secondary and emulated
        // roots are added in that order, and the dialog preselects index 0.
        if (mount != null) {
            file = new File(mount);
            if (file.isDirectory() && file.canWrite()) {
                mountPoints.add(mount);
            }
        }

        // testa i secondari
        mount = System.getenv("SECONDARY_STORAGE");
        if (mount != null) {
            // SECONDARY_STORAGE may hold several roots separated by colons; for example, a value
            // "a:b" yields the candidates a and b.
            for (String root : mount.split(":")) {
                file = new File(root);
                if (file.isDirectory() && file.canWrite()) {
                    mountPoints.add(root);
                }
            }
        }

        // testa lo storage emulato
        mount = System.getenv("EMULATED_STORAGE_TARGET");
        if (mount != null) {
            file = new File(mount);
            if (file.isDirectory() && file.canWrite()) {
                mountPoints.add(mount);
            }
        }

        // The list is copied into an array because setSingleChoiceItems takes an array. If no root
        // qualified, the array is empty and the dialog shows no choices.
        storageRoots = new String[mountPoints.size()];
        int auxpos = 0;
        for (String mountPoint : mountPoints) {
            storageRoots[auxpos] = mountPoint;
            auxpos++;
        }
    }

    //routine che permette di scegliere il percorso di Backup
    final void chooseBackupPath() {
        // prepara il dialog per il PATH
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.backuppath_str);
        // imposta il pulsante e la lista con le possibili scelte
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new BackupDialogListener(this));
        // Item 0 starts checked. Taps on items go to BackupPathChoiceListener and the Ok button
        // goes to BackupDialogListener; both receive this activity.
        builder.setSingleChoiceItems(
                storageRoots, 0,
                new BackupPathChoiceListener(this));
        builder.show();
    }

    void selectPath(int i) {
        // Adds a fixed subfolder with a trailing slash to the chosen root, saves it as a
        // one-element array in settings group 1, and refreshes the label. i must be a valid index
        // into storageRoots.
        backupFolder = storageRoots[i] + "/IoNuoto2Backup/";
        OptionsStore settings = new OptionsStore();
        String[] impostazioni = new String[]{backupFolder};
        settings.saveSettings(1, this, impostazioni, backupPathSet);
        showBackupPath();
    }

    final void showBackupPath() {
        TextView backuppath = (TextView) findViewById(R.id.backuppath);
        // Before any folder is known, the label shows "null" after the heading, because string
        // concatenation prints a null reference that way.
        backuppath.setText(getString(R.string.backuppath_str) + "\n" + backupFolder);
    }
}
