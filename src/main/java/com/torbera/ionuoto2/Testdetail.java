/*
 * Shows one row of the tests table, chosen by the ID_TEST string extra, and lets the user share or
 * delete it. onCreate opens the database, then loadTest reads the row into a PerformanceCalculator
 * whose name, date and result text fill the title and detail views. shareit builds its message
 * from the text of those two views. del_click deletes the row and returns result code 2 to the
 * caller, while back_click on its own returns 0.
 */
package com.torbera.ionuoto2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class Testdetail extends FragmentActivity {
    private int resultCode = 0;
    private String testId;
    private SwimDbHelper dbHelper;
    private SQLiteDatabase database;

    private PerformanceCalculator test = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ridisegno la pagina
        setContentView(R.layout.testdetail_frame);

        //gestisco database
        dbHelper = new SwimDbHelper(this);
        // Kept open for the life of the page, which closes it in onDestroy; loadTest and del_click
        // both use it.
        database = dbHelper.getWritableDatabase();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            testId = extras.getString("ID_TEST");
        }
        //carico l'oggetto test e i dati
        loadTest();
    }

    private void loadTest() {
        String[] allColumns = {"_id" //0
                , "data" //1
                , "test" //2
                , "t1" //3
                , "t2" //4
                , "distanza" //5
                , "secondi" //6
        };

        String queryString = "_id=?";
        // If the extra is missing, testId stays null and String.valueOf turns it into the text
        // "null" for the selection argument.
        Cursor cursor = database.query("tests", allColumns, queryString, new String[]{String.valueOf(testId)}, null, null, null);
        cursor.moveToFirst();

        // readTest reads from the cursor's current position, so moveToFirst must come first; the
        // cursor is closed right after reading.
        test = readTest(cursor);
        cursor.close();
        //aggiorno il titolo della pagina
        TextView t = (TextView) findViewById(R.id.titolo_dtl_txt);
        t.setText("Test " + test.getTestName() + " - " + test.getDateText());
        //aggiorno i dati
        t = (TextView) findViewById(R.id.dettaglio_dtl);
        t.setText(test.describeResult());
    }

    //GESTIONE INTERFACCIA

    public void back_click(View view) {
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }


    private PerformanceCalculator readTest(Cursor cursor) {
        PerformanceCalculator t = new PerformanceCalculator(this);
        // Column 0 is _id and is stored through setTimestamp. The other values are found by column
        // name, so their order in allColumns does not affect fill.
        t.setTimestamp(cursor.getLong(0));
        t.fill(cursor.getInt(cursor.getColumnIndex("test")),
                cursor.getLong(cursor.getColumnIndex("data")),
                cursor.getInt(cursor.getColumnIndex("distanza")),
                cursor.getInt(cursor.getColumnIndex("t1")),
                cursor.getInt(cursor.getColumnIndex("t2")),
                cursor.getInt(cursor.getColumnIndex("secondi"))
        );
        return t;
    }

    public void shareit(View view) {
        //costruisco la stringa con l'anteprima del test
        TextView titolo = (TextView) findViewById(R.id.titolo_dtl_txt);
        // The text mixes plain newlines with HTML tags. The same string is passed to the dialog as
        // the message and is also wrapped in a minimal HTML page.
        String testo = titolo.getText().toString() + "\n";
        testo += "<p><strong>Test:</strong><br />";
        TextView dettaglio = (TextView) findViewById(R.id.dettaglio_dtl);
        testo += dettaglio.getText().toString() + "\n";

        //costruisco la pagina http sostitutiva
        String shareURL = "<html><head><title>IoNuoto2 App</title></head><body>";
        shareURL += testo;
        shareURL += "</p>";
        // The literal "TmpUrl" goes into the page as is, between the closing paragraph tag and the
        // end of the body.
        shareURL += "TmpUrl";
        shareURL += "</body></html>";

        //mostro a video la finestra
        new ShareDialog(this).showShareDialog(testo, "Test di valutazione:  " + titolo.getText().toString(), shareURL);
    }

    //cancello il test e torno indietro
    public void del_click(View view) {
        //cancello il test
        String queryString = "_id=?";
        database.delete("tests", queryString, new String[]{String.valueOf(testId)});
        // 2 tells the caller the test was deleted; back_click passes it to setResult and finishes.
        resultCode = 2;
        back_click(view);
    }
}
