package com.torbera.ionuoto2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads lines of at least six semicolon-separated fields: key, date, event, place, distance,
 * circuit. Only the first character of the circuit is kept.
 */
public class CsvLoader {

    ArrayList items = new ArrayList();
    Context context;

    public void setContext(Context pContext) {
        this.context = pContext;
    }

    /**
     * Appends one placeholder entry after whatever was loaded, on every call, so two calls add two
     * placeholders.
     */
    public ArrayList getItems() {
        EventItem temp = new EventItem();
        temp.setValues("0","-", "00/00/0000", "-", "0", '0');
        items.add(temp);
        return items;
    }

    /**
     * Appends to items and never clears it. A missing file, a line with fewer than six fields or
     * an empty circuit stops reading at that line and shows a toast. Entries added before that
     * point stay.
     */
    public void loadItems(String pPath) {
        EventItem temp;
        String key, event, date, distance, place, circuit;
        try {
            File file = new File(pPath);
            FileReader reader = new FileReader(file);
            BufferedReader in = new BufferedReader(reader);
            String line;
            while ((line = in.readLine()) != null) {
                String[] dataRow = line.split(";");
                key = "" + dataRow[0];
                date = dataRow[1];
                event = dataRow[2];
                place = dataRow[3];
                distance = dataRow[4];
                circuit = dataRow[5];

                temp = new EventItem();
                temp.setValues(key, event, date, place, distance, circuit.charAt(0));
                items.add(temp);
            }
            in.close();
        }
        catch (Exception e) {
            new ToastMessage(this.context, this.context.getString(R.string.errore_xmlfile) + "\n" + e.toString());
        }
    }

    /**
     * Returns null when there is no match or on any error. For key "1" only the first line is
     * parsed, and the item gets an empty key. Any other key is compared with the first field of
     * each line.
     */
    public EventItem findItem(String pPath, String pKey) {
        EventItem temp = null;
        String key, event, date, distance, place, circuit;
        try {
            File file = new File(pPath);
            FileReader reader = new FileReader(file);
            BufferedReader in = new BufferedReader(reader);
            String line = "";
            if(pKey.equals("1")) {
                line = in.readLine();
                String[] dataRow = line.split(";");
                // solo nel caso di dati veri
                if (dataRow.length > 1) {
                    key = "";
                    date = dataRow[1];
                    event = dataRow[2];
                    place = dataRow[3];
                    distance = dataRow[4];
                    circuit = dataRow[5];
                    temp = new EventItem();
                    temp.setValues(key, event, date, place, distance, circuit.charAt(0));
                }
            }
            else
                while (line != null) {
                    line = in.readLine();
                    if (line == null)
                        break;
                    String[] dataRow = line.split(";");
                    key = "" + dataRow[0];
                    // trovato item
                    if (key.equals(pKey)) {
                        date = dataRow[1];
                        event = dataRow[2];
                        place = dataRow[3];
                        distance = dataRow[4];
                        circuit = dataRow[5];
                        temp = new EventItem();
                        temp.setValues(key, event, date, place, distance, circuit.charAt(0));
                        // Clearing line ends the loop at the first match, so later lines with the
                        // same key are ignored.
                        line = null;
                    }
                }
           in.close();
        }
        catch (Exception e) {
            new ToastMessage(this.context, this.context.getString(R.string.errore_xmlfile) + "\n" + e.toString());
        }
        return temp;
    }

    /**
     * Same line format and error handling as loadItems. Only lines whose circuit starts with
     * pCircuit are added, but every line must still have six fields or reading stops.
     */
    public void loadItemsByCircuit(String pPath, char pCircuit) {
        EventItem temp;
        String key, event, date, distance, place, circuit;
        File file;
        FileReader reader = null;
        try {
            file = new File(pPath);
            reader = new FileReader(file);
            BufferedReader in = new BufferedReader(reader);
            String line;
            while ((line = in.readLine()) != null) {
                String[] dataRow = line.split(";");
                key = "" + dataRow[0];
                date = dataRow[1];
                event = dataRow[2];
                place = dataRow[3];
                distance = dataRow[4];
                circuit = dataRow[5];
                // trovato item della categoria desiderata
                if(circuit.charAt(0) == pCircuit) {
                    temp = new EventItem();
                    temp.setValues(key, event, date, place, distance, circuit.charAt(0));
                    items.add(temp);
                }
            }
            in.close();
        }
        catch (Exception e) {
            new ToastMessage(this.context, this.context.getString(R.string.errore_xmlfile) + "\n" + e.toString());
        }
    }
}
