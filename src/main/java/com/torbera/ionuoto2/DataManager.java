/*
 * Reads counts, distances and list labels from the swim database that the constructor opens
 * through SwimDbHelper. Date-ranged methods parse dd/MM/yyyy strings into epoch milliseconds and
 * keep rows with data >= start and data < end, so the end day is left out. Distance is
 * numero1*numero*distanza per allenamenti row, tied to its session by indice = sessioni._id. List
 * methods return "@"-separated strings that callers split, and listAllEntries merges pool and
 * open-water rows and re-sorts them.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataManager {
	
	private SwimDbHelper helper;
    private final Context context;
    private SQLiteDatabase db;
    
    /**
     * The database is opened once here, and every query method below shares this connection.
     */
    DataManager(Context ctx) {
        this.context = ctx;
        helper = new SwimDbHelper(this.context);
        db = helper.getWritableDatabase();
    }

    /**
     * section 1 to 4 selects sessioni, openwater, stili or tests. This numbering differs from
     * getMinYear and listEntries, where sessioni is 0 and openwater is 1. Any other value leaves
     * tableName empty.
     */
    public long countEntries(int section, boolean allRecords, String datestart, String dateend) {
    	String tableName = "";
    	long totalRecords = 0;
    	switch(section) {
    		case 1:
    			tableName = "sessioni";
    			break;
    		case 2:
    			tableName = "openwater";
    			break;
    		case 3:
    			tableName = "stili";
    			break;
    		case 4:
    			tableName = "tests";
    			break;
    	}
    	
    	// With allRecords true the date strings are not read and the whole table is counted.
    	if (allRecords) {
    		totalRecords = DatabaseUtils.queryNumEntries(db, tableName);
    	} else {
    		
    		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
    		long startDate = 0;
    		long endDate   = 0;
    		// A parse failure is swallowed. If datestart fails, endDate is never parsed and both
    		// stay 0, so data>=0 AND data<0 matches no rows and the count is 0.
    		try {
    			startDate    = sdf.parse(datestart).getTime();
    			endDate      = sdf.parse(dateend).getTime();   // la data tronca l'ora
    		} catch (ParseException e) {     	
    		} 
    		
    		// Half-open range: passing the first day of one month and the first day of the next
    		// counts exactly that month.
    		String whereClause = "data>=? AND data<?";
    		String[] keys = new String[] { Long.toString(startDate), Long.toString(endDate) };
    		
    		totalRecords = DatabaseUtils.queryNumEntries(db, tableName, whereClause, keys);
    	}
    	
    	return (totalRecords);
    	
    }
    
    /**
     * Divides the file length by 1024 until it is at most 1024, truncating each time, and picks
     * the unit from the number of divisions. For 3,500,000 bytes this gives 3417, then 3, so "3
     * Mbytes". Exactly 1024 bytes stays "1024 Bytes".
     */
    public String getDbSize() {

    	File dbFile = new File(db.getPath());
    	long totSpace = dbFile.length();
    	
    	int i=0;
		while (totSpace>1024) {
			totSpace /= 1024; 
			i++;
		} 
		
		String[] contextSpace = {"Bytes","KBytes","Mbytes"};
    	
    	return (totSpace + " " + contextSpace[i]);
    	
    }
    
    /**
     * Returns the year of the oldest row, or defYear when there is none. Section 0, 1 or 4 picks
     * sessioni, openwater or tests.
     */
    public int getMinYear(int section, int defYear) {
    	
    	int minYear = defYear;
    	
    	String tableName = "";
    	switch(section) {
    		case 0:
    			tableName = "sessioni";
    			break;
    		case 4:
    			tableName = "tests";
    			break;
    		case 1:
    			tableName = "openwater";
    			break;
    	}
    	Cursor cursor = db.rawQuery("select min(data) from " + tableName + ";", null);
    	// min() over an empty table still yields one row holding NULL, so this test passes. The
    	// NULL reads as 0, and the dataFile>0 check below then keeps defYear.
    	if (cursor.getCount()>0) {
    		
    		cursor.moveToFirst();
    		Long dataFile =  cursor.getLong(0);
    	
    		if (dataFile>0) {
    			// Formats the timestamp as dd/MM/yyyy in the default time zone and takes the third
    			// field, which is the year.
    			minYear = Integer.parseInt(new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN).format(new Date(dataFile)).split("/")[2]);
	        }	
    	}
    	cursor.close();
		return minYear;
    	
    }

    /**
     * sessionsId is concatenated into the where clause, so it must be a numeric id. Each matching
     * row adds numero1*numero*distanza: rows (1,4,100) and (2,8,50) give 400 + 800 = 1200. When no
     * rows match, the result is 0.
     */
    public int getSessionTotal(String sessionsId) {
    	int totalDist = 0;
    	
    	String[] colNames = new String[] { "numero1", "numero", "distanza"};
    			
    	String where = "indice="+sessionsId;
    	Cursor comboCursor = db.query("allenamenti", colNames, where, null, null, null, null);
    	
    	if (comboCursor.getCount()>0) {
    		
    		comboCursor.moveToFirst();
    		while (!comboCursor.isAfterLast()) {
    			totalDist += (comboCursor.getInt(0)*comboCursor.getInt(1)*comboCursor.getInt(2));
    			comboCursor.moveToNext();
    		}
    		
    	}
		comboCursor.close();
    	return (totalDist);
    }

    /**
     * Without GROUP BY the query returns one row summing every series of every session in the
     * range. Column 1 is that sum; over no matching rows the NULL sum reads as 0.
     */
    public int sumSeriesBetween(String datestart, String dateend) {
    	int totalDist = 0;

    	Cursor cursor;
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
		long startDate = 0;
		long endDate   = 0;
		try {
			startDate    = sdf.parse(datestart).getTime();
			endDate      = sdf.parse(dateend).getTime();   // la data tronca l'ora
		} catch (ParseException e) {     	
		} 
    	
		String sql = "select data, sum(numero1*numero*distanza) as totserie from sessioni join allenamenti on sessioni._id = allenamenti.indice where data >= " +
		             Long.toString(startDate) + " and data < " + Long.toString(endDate) + ";";
    	
    	cursor = db.rawQuery(sql, null);
    	
    	if (cursor.getCount()>0) {
    		
    		cursor.moveToFirst();
    		totalDist =  cursor.getInt(1);
    		
    	}
		cursor.close();
    	return totalDist;
    }

    /**
     * Returns one "dd-total" string per session in the range, e.g. "07-1200" for a session on the
     * 7th totalling 1200. No ORDER BY is given, so entries follow the order SQLite returns.
     */
    public ArrayList getDailySeries(String datestart, String dateend) {
    	
    	Cursor cursor;
    	// Stays empty when no rows match.
    	ArrayList<String> dailyList = new ArrayList<String>();
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
		long startDate = 0;
		long endDate   = 0;
		try {
			startDate    = sdf.parse(datestart).getTime();
			endDate      = sdf.parse(dateend).getTime();   // la data tronca l'ora
		} catch (ParseException e) {     	
		} 
    	
		// Grouped per session, so a day with two sessions gives two entries. The range is
		// [start, end), as in sumSeriesBetween.
		String sql = "select data, sum(numero1*numero*distanza) as totserie from sessioni join allenamenti on sessioni._id = allenamenti.indice where data >= " +
		             Long.toString(startDate) + " and data < " + Long.toString(endDate) + " group by sessioni._id;";
    	
    	cursor = db.rawQuery(sql, null);
    	
    	if (cursor.getCount()>0) {
    		
    		cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
	        	Long dataFile =  cursor.getLong(0);
	        	Long totDay   =  cursor.getLong(1);
	        	// Only the day of month is kept, so entries from different months in one range
	        	// look alike.
	        	dailyList.add(new SimpleDateFormat("dd", Locale.ITALIAN).format(new Date(dataFile)) + "-" + totDay);
        	
	            cursor.moveToNext();
	        }
    		
    	}
		cursor.close();
    	return dailyList;
    }
    
    /**
     * Section 0, 1 or 4 picks sessioni, openwater or tests, as in getMinYear; any other value
     * leaves the table and columns unset. Rows come newest first.
     */
    public List listEntries(int section, String datestart, String dateend, boolean onYear) {

        List alldt = new ArrayList();
    	Cursor cursor = null;
    	String tableName = "";

        String from_date;
        String label;
        String[] tableFields = null;

        if (section==0) {
        	tableName = "sessioni";
        	tableFields = new String[] { "_id", "data", "luogo", "vasca" };
        } else if (section==4) {
        	tableName = "tests";
        	tableFields = new String[] { "_id", "data", "test" };
        } else if (section==1) {
        	tableName = "openwater";
        	tableFields = new String[] { "_id", "data", "evento" };
        }
        
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
		long startDate = 0;
		long endDate   = 0;
		try {
			startDate    = sdf.parse(datestart).getTime();
			endDate      = sdf.parse(dateend).getTime();   // la data tronca l'ora
		} catch (ParseException e) {     	
		} 
        
		String whereClause = "data>=? AND data<?";
		String[] keys = new String[] { Long.toString(startDate), Long.toString(endDate) };
        
        cursor = db.query(tableName, tableFields, whereClause, keys, null, null, "data DESC");
        
        if (cursor.getCount()>0) {

        	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

	        cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
	            
	            from_date =  formatter.format(new Date(cursor.getLong(cursor.getColumnIndex("data"))));
	            // With onYear false only the day of month is kept (e.g. "07"); with true the full
	            // dd/MM/yyyy date is kept.
	            if (!onYear) label   = from_date.split("/")[0]; else label = from_date;
	            if (section==0) {
	            	// Sessions get "day@id@luogo@total mt.", e.g. "07@12@luogo@1200 mt.", where
	            	// the total comes from getSessionTotal at the cost of one extra query per row.
	            	// Other sections give "day@id@" plus column 2, which is test or evento.
	            	label = label+"@"+cursor.getLong(cursor.getColumnIndex("_id"))+"@"+cursor.getString(2)+"@"+getSessionTotal(""+cursor.getLong(cursor.getColumnIndex("_id")))+" mt.";
	            } else {
	            	label = label+"@"+cursor.getLong(cursor.getColumnIndex("_id"))+"@"+cursor.getString(2);
	            }
	            
	            alldt.add(label);
	            
	            cursor.moveToNext();
            }
        }
        cursor.close();

        return alldt;
    }
    
 /**
  * Lists pool sessions and open-water events in the range as "dd/MM/yyyy@id@text@distance
  * mt.@kind", where kind is 0 for pool and 1 for open water, then re-sorts the merged list.
  */
 public List listAllEntries(String datestart, String dateend) {
    	
        Cursor cursor;
        List spList = new ArrayList();
        String from_date;
        String to_date;
        String label;
	    
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
		long startDate = 0;
		long endDate   = 0;
		try {
			startDate    = sdf.parse(datestart).getTime();
			endDate      = sdf.parse(dateend).getTime();   // la data tronca l'ora
		} catch (ParseException e) {     	
		} 
        
        // AGGIUNGO I RECORD DI NUOTO IN PISCINA
        cursor = db.query("sessioni", new String[] { "_id", "data", "luogo", "vasca" }, "data>=? AND data<?", new String[] { Long.toString(startDate), Long.toString(endDate) }, null, null, "data DESC");
        
        if (cursor.getCount()>0) { 
        	
        	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        	
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	            
	            from_date    = formatter.format(new Date(cursor.getLong(cursor.getColumnIndex("data"))));
	            label        = from_date+"@"+cursor.getLong(cursor.getColumnIndex("_id"))+"@"+cursor.getString(2)+"@"+getSessionTotal(""+cursor.getLong(cursor.getColumnIndex("_id")))+" mt.@0";
	            spList.add(label);
	            
	            cursor.moveToNext();
	        }
        }
        cursor.close();
        
        // AGGIUNGO I RECORD DI NUOTO IN ACQUE APERTE
        cursor = db.query("openwater", new String[] { "_id", "data", "evento", "distanza" }, "data>=? AND data<?", new String[] { Long.toString(startDate), Long.toString(endDate) }, null, null, "data DESC");
        
        if (cursor.getCount()>0) { 
     
        	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        	
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	            
	            from_date    = formatter.format(new Date(cursor.getLong(cursor.getColumnIndex("data"))));
	            // Open-water distance is read from the row's own distanza column rather than
	            // summed from allenamenti.
	            label        = from_date+"@"+cursor.getLong(cursor.getColumnIndex("_id"))+"@"+cursor.getString(2)+"@"+cursor.getInt(cursor.getColumnIndex("distanza"))+" mt.@1";
	            spList.add(label);
	            
	            cursor.moveToNext();
	        }
        }
        cursor.close();


        ArrayList dataArr  = new ArrayList();

        // Each label is split on "@", its date field is blanked and the fields are rejoined, so
        // the stored text begins with "@", e.g. "@12@luogo@1200 mt.@0". The date goes to DatedItem
        // separately as the sort key.
        for (String rowdata : (List<String>) spList) {
	  	     String[] cols =  rowdata.split("@");
  
		     DatedItem sorted = new DatedItem();
		     from_date     = cols[0];
		     cols[0]       = "";
		     to_date       = TextUtils.join("@", cols);
		     sorted.setValues(to_date,from_date); // aggiungo la data per ordinare l'elenco
		     dataArr.add(sorted);
        }
        // reverseOrder inverts DatedItem's own compareTo, so the merged list ends up in the
        // reverse of that natural order.
        Collections.sort(dataArr, Collections.reverseOrder());

        // spList is reused to hold the toString of each DatedItem, in sorted order.
        spList.clear();
        for (DatedItem dt : (ArrayList<DatedItem>) dataArr) {
	  	     spList.add(dt.toString());
        }
        dataArr.clear();
		
        return spList;
    }

    
}
