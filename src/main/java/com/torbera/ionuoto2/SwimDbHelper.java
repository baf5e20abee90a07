/*
 * Owns the SQLite file SwimDB.db at schema version 6 and defines the six tables it holds. onCreate
 * does nothing, so a new database stays empty until a caller runs createTables, which also seeds
 * the stili table from the stili string array. onUpgrade applies each migration step from the
 * stored version onward by falling through its cases.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SwimDbHelper extends SQLiteOpenHelper {
    /**
     * The version that drives onUpgrade is the literal passed to super in the constructor, not
     * this field.
     */
    public int version = 6;
    private Context context;

    public SwimDbHelper(Context context) {
        super(context, "SwimDB.db", null, 6);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //vuoto: le tabelle si creano con createTables
    }

    //funzione pubblica che permette di generare tutte le tabelle
    public void createTables(SQLiteDatabase db) {


        // Each CREATE statement uses IF NOT EXISTS, so it leaves a table that already exists
        // untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "allenamenti (_id INTEGER PRIMARY KEY, " +
                "indice NUMERIC, " +
                "numero1 NUMERIC, " +
                "numero NUMERIC, " +
                "distanza NUMERIC, " +
                "ore NUMERIC, " +
                "minuti NUMERIC, " +
                "secondi NUMERIC, " +
                "stile TEXT);");


        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "sessioni (_id INTEGER PRIMARY KEY, " +
                "data NUMERIC, " +
                "luogo TEXT, " +
                "vasca NUMERIC);");


        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "openwater (_id INTEGER PRIMARY KEY, " +
                "evento TEXT, " +
                "data NUMERIC, " +
                "luogo TEXT, " +
                "distanza NUMERIC, " +
                "ore NUMERIC, " +
                "minuti NUMERIC, " +
                "secondi NUMERIC);");


        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "stili (_id INTEGER PRIMARY KEY, " +
                "stile TEXT);");


        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "tests (_id INTEGER PRIMARY KEY, " +
                "data NUMERIC, " +
                "test NUMERIC, " +
                "t1 NUMERIC, " +
                "t2 NUMERIC, " +
                "distanza NUMERIC, " +
                "secondi NUMERIC);");


        //inserisce gli stili presi dalle risorse
        String[] stilinuoto = context.getResources().getStringArray(R.array.stili);
        // Style ids start at 1 and follow the array order; for example, the third entry gets _id
        // 3.
        for (int i = 0; i < stilinuoto.length; i++) {
            String testo = "insert into stili (_id,stile) values (" + (i + 1) + ",'" + stilinuoto[i] + "');";
            db.execSQL(testo);
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "opzioni (" +
                "_id INTEGER PRIMARY KEY, " +
                "chiave TEXT, " +
                "valore TEXT);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // There is no break between cases. Old version 3 runs the 3, 4 and 5 steps in order,
        // version 4 runs steps 4 and 5, and version 5 runs only step 5. Any other old version
        // matches no case and changes nothing.
        switch (oldVersion) {
            case 3:
                // tabella dei test
                db.execSQL("CREATE TABLE IF NOT EXISTS " +
                        "tests (_id INTEGER PRIMARY KEY, " +
                        "data NUMERIC, " +
                        "test NUMERIC, " +
                        "t1 NUMERIC, " +
                        "t2 NUMERIC, " +
                        "distanza NUMERIC, " +
                        "secondi NUMERIC);");
            case 4:
                //aggiunge la colonna numero1 ricreando la tabella allenamenti
                db.execSQL("alter table allenamenti add column numero1 NUMERIC default 1");
                db.execSQL("alter table allenamenti rename to allenamenti_old");
                db.execSQL("CREATE TABLE IF NOT EXISTS " +
                        "allenamenti (_id INTEGER PRIMARY KEY, " +
                        "indice NUMERIC, " +
                        "numero1 NUMERIC, " +
                        "numero NUMERIC, " +
                        "distanza NUMERIC, " +
                        "ore NUMERIC, " +
                        "minuti NUMERIC, " +
                        "secondi NUMERIC, " +
                        "stile TEXT);");
                db.execSQL("insert into allenamenti " +
                        "(indice,numero1,numero,distanza,ore,minuti,secondi,stile) " +
                        "select indice,numero1,numero,distanza,ore,minuti,secondi,stile " +
                        "from allenamenti_old;");
                db.execSQL("drop table allenamenti_old");
            case 5:
                //permette di salvare le opzioni dell'utente
                db.execSQL("CREATE TABLE IF NOT EXISTS " +
                        "opzioni (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "chiave TEXT, " +
                        "valore TEXT);");

        }

    }
}
