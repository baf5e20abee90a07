package com.torbera.ionuoto2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

/**
 * Reads and writes key/value rows of table "opzioni" (columns chiave, valore), grouped into
 * numbered sections 1 to 4.
 */
public class OptionsStore {

	SwimDbHelper dbHelper;
    SQLiteDatabase db;
 
    
    /**
     * Section must be 1 to 4; any other value leaves settings null. The result is parallel to that
     * section's key list, and a key with no row reads as "" (not set yet).
     */
    public String[] loadSettings (int section, Context context) {
 
    	String[] settings = null;
    	// configuro l'array in base alla selezione
    	switch (section) {
    	case 1: // backup settings
    		settings = new String[] {"dbBackupPath", "ftphost"};
    		break;
    	case 2:
    		settings = new String[] {"ftphost", "ftpuser", "ftppass", "ftppath", "ftppassive"};
    		break;
    	case 3:
    		settings = new String[] {"Nome", "Data", "Sex"};
    		break;
    	case 4:
    		settings = new String[] {"sharelink", "shareurl", "shareapp"};
    		break;
    	}
    	
    	String[] optionValues = new String[settings.length];
    	Arrays.fill(optionValues, "");
    	
    	// leggo il db
    	dbHelper = new SwimDbHelper(context);
        db = dbHelper.getWritableDatabase();
         
        String[] cols = {"chiave","valore"};
        String selection;
        
        int i = 0;
        for (String setting : settings) {
        	selection = "chiave='" + setting + "'";
        	Cursor cursor = db.query("opzioni", cols, selection, null, null, null, null);
        	
        	// Only the first row for a key is read; further rows with the same key are ignored.
        	if (cursor.getCount() > 0) {
        		cursor.moveToFirst();
    	        optionValues[i] = cursor.getString(1);
        	}
        	cursor.close();
        	i++;
        }
        
        dbHelper.close();
        db.close();
    	
        return optionValues;
    }
    
    /**
     * optionsValues must hold at least as many values as the section has keys, in the same order.
     * Section 1 writes only dbBackupPath. A key's existing row is updated; with update false, a key
     * with no row gets one inserted.
     */
    public void saveSettings(int section, Context context, String[] optionsValues, boolean update) {
    	
    	String[] settings = null;
    	
    	// configuro l'array in base alla selezione
    	switch (section) {
    	case 1: // backup settings
    		settings = new String[] {"dbBackupPath"};
    		break;
    	case 2:
    		settings = new String[] {"ftphost", "ftpuser", "ftppass", "ftppath", "ftppassive"};
    		break;
    	case 3:
    		settings = new String[] {"Nome", "Data", "Sex"};
    		break;
    	case 4:
    		settings = new String[] {"sharelink", "shareurl", "shareapp"};
    		break;
    	}
    	
    	// scrivo le opzioni nel db
    	dbHelper = new SwimDbHelper(context);
        db = dbHelper.getWritableDatabase();
        
        // One ContentValues object is reused; each pass overwrites both chiave and valore before
        // writing.
        ContentValues row = new ContentValues();
        int i = 0;
        String selWhere;
        
        for (String setting : settings) {
        	selWhere = "chiave='" + setting + "'";
        	row.put("chiave", setting);
        	row.put("valore", optionsValues[i]);
        	if (db.update("opzioni", row, selWhere, null) == 0 && !update) {
        		db.insert("opzioni", null, row);
        	}
        	i++;
        }

        dbHelper.close();
        db.close();
    }
}
