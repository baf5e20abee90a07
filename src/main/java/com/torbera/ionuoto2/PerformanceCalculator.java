/*
 * Holds one test result and turns it into display text. fill stores the test index, date, distance
 * and times. describeResult then picks by test index: a Cooper level lookup, a CSS speed formula,
 * or a table of split times. The Cooper path reads birth date and sex from OptionsStore settings
 * group 3 and takes its level label from the cooper string-array resource, so the Context given at
 * construction must reach the app's resources. toString returns only the timestamp given through
 * setTimestamp, which fill never touches.
 */
package com.torbera.ionuoto2;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PerformanceCalculator {

    private final Context context;
    private int seconds = 0;
    private int distance = 0;
    private int time1 = 0;
    private int time2 = 0;
    private String dateText;
    /**
     * Set only through setTimestamp and returned by toString. It stays 0 if never set.
     */
    private long timestamp;
    /**
     * 0 selects Cooper, 1 CSS and 2 2000mt in both getTestName and describeResult. Any other value
     * gives empty text in both.
     */
    private int testIndex = 0;
    private long dateMillis = 0;

    PerformanceCalculator(Context pContext) {
        this.context = pContext;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDateText() {
        return this.dateText;
    }

    /**
     * An unknown test index leaves name as "", so callers get an empty string rather than null.
     */
    public String getTestName() {
        String name = "";
        switch(this.testIndex) {
            case 0: name = "Cooper"; break;
            case 1: name = "CSS"; break;
            case 2: name = "2000mt"; break;
            default: break;
        }
        return name;
    }

    /**
     * pDate is epoch milliseconds, kept and also shown as the dd/MM/yyyy date.
     */
    public void fill(int testIdx, long pDate, int pDistance, int pTime1, int pTime2, int pSeconds) {
        this.testIndex = testIdx;
        this.dateMillis = pDate;
        // SimpleDateFormat uses the device's default time zone, so the same millisecond value can
        // show a different day on devices set to different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        this.dateText = sdf.format(new Date(pDate));
        this.distance = pDistance;
        this.time1 = pTime1;
        this.time2 = pTime2;
        this.seconds = pSeconds;
    }

    @Override
    public String toString() {
        return Long.toString(this.timestamp);
    }

    /**
     * Finds the age band, then sets idx from 0 to 4 by comparing the distance with that band's
     * thresholds. idx then selects the label from the cooper string array. Example: sex "M", age
     * 25 and 650 falls in the 20–29 band between 600 and 700, so idx is 3 and the fourth label is
     * returned. Under age 10, the literal "Troppo piccolo!" is returned without reading the
     * resource.
     */
    private String cooperLevel(String pSex, int pAge, int pResult) {
        int idx = 0;
        String[] textTable = null;
        String outText = "Troppo piccolo!";
        // prima delle scuole medie
        if(pAge < 10) {
            return outText;
        }
        // uomo
        if(pSex.equals("M")) {
            if((pAge >= 10) && (pAge <= 13)) {
                // The 10–13 bands have no idx = 0 case; results below the lowest threshold keep
                // the initial 0. Example: a 12-year-old girl with 270 gets the first label.
                if((pResult >= 380) && (pResult < 460))
                    idx = 1;
                if((pResult >= 460) && (pResult < 550))
                    idx = 2;
                if((pResult >= 550) && (pResult < 620))
                    idx = 3;
                if((pResult >= 620))
                    idx = 4;
            }
            if((pAge >= 14) && (pAge <= 19)) {
                if((pResult < 500))
                    idx = 0;
                if((pResult >= 500) && (pResult < 600))
                    idx = 1;
                if((pResult >= 600) && (pResult < 700))
                    idx = 2;
                if((pResult >= 700) && (pResult < 800))
                    idx = 3;
                if((pResult >= 800))
                    idx = 4;
            }
            if((pAge >= 20) && (pAge <= 29)) {
                if((pResult < 400))
                    idx = 0;
                if((pResult >= 400) && (pResult < 500))
                    idx = 1;
                if((pResult >= 500) && (pResult < 600))
                    idx = 2;
                if((pResult >= 600) && (pResult < 700))
                    idx = 3;
                if((pResult >= 700))
                    idx = 4;
            }
            if((pAge >= 30) && (pAge <= 39)) {
                if((pResult < 350))
                    idx = 0;
                if((pResult >= 350) && (pResult < 450))
                    idx = 1;
                if((pResult >= 450) && (pResult < 550))
                    idx = 2;
                if((pResult >= 550) && (pResult < 650))
                    idx = 3;
                if((pResult >= 650))
                    idx = 4;
            }
            if((pAge >= 40) && (pAge <= 49)) {
                if((pResult < 300))
                    idx = 0;
                if((pResult >= 300) && (pResult < 400))
                    idx = 1;
                if((pResult >= 400) && (pResult < 500))
                    idx = 2;
                if((pResult >= 500) && (pResult < 600))
                    idx = 3;
                if((pResult >= 600))
                    idx = 4;
            }
            if((pAge >= 50) && (pAge <= 59)) {
                if((pResult < 250))
                    idx = 0;
                if((pResult >= 250) && (pResult < 350))
                    idx = 1;
                if((pResult >= 350) && (pResult < 450))
                    idx = 2;
                if((pResult >= 450) && (pResult < 550))
                    idx = 3;
                if((pResult >= 550))
                    idx = 4;
            }
            // This band has no upper age limit, so every age from 60 up shares these thresholds.
            if((pAge >= 60)) {
                if((pResult < 250))
                    idx = 0;
                if((pResult >= 250) && (pResult < 300))
                    idx = 1;
                if((pResult >= 300) && (pResult < 400))
                    idx = 2;
                if((pResult >= 400) && (pResult < 500))
                    idx = 3;
                if((pResult >= 500))
                    idx = 4;
            }            // donna
        } else {
            // Any sex value other than exactly "M", including lowercase "m", is scored with these
            // bands.
            if ((pAge >= 10) && (pAge <= 13)) {
                if ((pResult >= 280) && (pResult < 360))
                    idx = 1;
                if ((pResult >= 360) && (pResult < 450))
                    idx = 2;
                if ((pResult >= 450) && (pResult < 520))
                    idx = 3;
                if ((pResult >= 520))
                    idx = 4;
            }
            if ((pAge >= 14) && (pAge <= 19)) {
                if ((pResult < 400))
                    idx = 0;
                if ((pResult >= 400) && (pResult < 500))
                    idx = 1;
                if ((pResult >= 500) && (pResult < 600))
                    idx = 2;
                if ((pResult >= 600) && (pResult < 700))
                    idx = 3;
                if ((pResult >= 700))
                    idx = 4;
            }
            if ((pAge >= 20) && (pAge <= 29)) {
                if ((pResult < 300))
                    idx = 0;
                if ((pResult >= 300) && (pResult < 400))
                    idx = 1;
                if ((pResult >= 400) && (pResult < 500))
                    idx = 2;
                if ((pResult >= 500) && (pResult < 600))
                    idx = 3;
                if ((pResult >= 600))
                    idx = 4;
            }
            if ((pAge >= 30) && (pAge <= 39)) {
                if ((pResult < 250))
                    idx = 0;
                if ((pResult >= 250) && (pResult < 350))
                    idx = 1;
                if ((pResult >= 350) && (pResult < 450))
                    idx = 2;
                if ((pResult >= 450) && (pResult < 550))
                    idx = 3;
                if ((pResult >= 550))
                    idx = 4;
            }
            if ((pAge >= 40) && (pAge <= 49)) {
                if ((pResult < 200))
                    idx = 0;
                if ((pResult >= 200) && (pResult < 300))
                    idx = 1;
                if ((pResult >= 300) && (pResult < 400))
                    idx = 2;
                if ((pResult >= 400) && (pResult < 500))
                    idx = 3;
                if ((pResult >= 500))
                    idx = 4;
            }
            if ((pAge >= 50) && (pAge <= 59)) {
                if ((pResult < 150))
                    idx = 0;
                if ((pResult >= 150) && (pResult < 250))
                    idx = 1;
                if ((pResult >= 250) && (pResult < 350))
                    idx = 2;
                if ((pResult >= 350) && (pResult < 450))
                    idx = 3;
                if ((pResult >= 450))
                    idx = 4;
            }
            if ((pAge >= 60)) {
                if ((pResult < 150))
                    idx = 0;
                if ((pResult >= 150) && (pResult < 200))
                    idx = 1;
                if ((pResult >= 200) && (pResult < 300))
                    idx = 2;
                if ((pResult >= 300) && (pResult < 400))
                    idx = 3;
                if ((pResult >= 400))
                    idx = 4;
            }
        }
        // carica la tabella
        textTable = this.context.getResources().getStringArray(R.array.cooper);
        // assegna il levello
        outText = textTable[idx];
        // idx is always between 0 and 4 here, so the cooper array must hold at least five entries
        // or the lookup above throws.
        return outText;
    }

    /**
     * Returns "" and shows a toast when the birth date or sex is "-" or empty. The date must split on "/"
     * into at least three parts with a numeric year third, or this throws uncaught. Age is current
     * year minus birth year, ignoring month and day, so someone one day short of a birthday counts
     * a year older.
     */
    public String describeCooper(int cooperDistance) {
        String outText = "";
        // carica i settings
        OptionsStore options = new OptionsStore();
        // Index 1 holds the birth date and index 2 the sex, the same layout PersonalShowFragment
        // displays. A value of "-" counts as missing below.
        String[] settings = options.loadSettings(3, this.context);
        // controllo date buone
        if(settings[1].equals("-") || settings[1].length() == 0) {
            new ToastMessage(this.context, this.context.getString(R.string.titolo_info) + "\n" + this.context.getString(R.string.date_missing));
            return outText;
        }
        // controllo sesso buono
        if(settings[2].equals("-") || settings[2].length() == 0) {
            new ToastMessage(this.context, this.context.getString(R.string.titolo_info) + "\n" + this.context.getString(R.string.sex_missing));
            return outText;
        }
        // estrai anno
        String date = settings[1];
        String[] lst = date.split("/");
        // Only the third "/"-separated part is read, so a dd/MM/yyyy value yields its year. Day
        // and month are never parsed.
        int year = Integer.parseInt(lst[2]);
        // lo confronta con l'anno corrente
        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        // cerca in tabella
        outText = this.cooperLevel(settings[2], currYear - year, cooperDistance);
        return outText;
    }

    /**
     * The speed is 350 metres divided by the time difference, and DL is 400 minus longTime times
     * that speed. Example: shortTime 40 and longTime 320 give 350 / 280 = 1.25, so "CSS = 1.25
     * m/s" and DL = 400 − 400 = "0 mt.". Equal times divide by integer zero promoted to double,
     * which yields infinity rather than an exception.
     */
    public String describeCss(int shortTime, int longTime) {
        // calcola il CSS
        double speed = 350.0 / (longTime - shortTime);
        // DecimalFormat follows the default locale, so the decimal separator may be a comma.
        DecimalFormat df1 = new DecimalFormat("#.#####");
        String cssTxt = "CSS = " + df1.format(speed) + " m/s \n";
        // calcola la distanza residua sui 400m
        String dltTxt = "DL = " + df1.format(400.0 - longTime * speed) + " mt.";
        return cssTxt + dltTxt;
    }

    /**
     * Divides the time by 20 to get a per-100-metre figure, then scales it by a fixed percentage
     * for each row and column. Example: 1600 seconds gives 80 per 100 m. The 50mt row shows A2 76,
     * B1 72 and B2 68, and the 400mt A2 entry is 80 × 1.037 = 82.96.
     */
    public String describeTimes(int seconds) {
        // assegna le percentuali di 100 metri delle distanze brevi
        double[][] percentage = {{0.95, 0.90, 0.85},
                {1.00, 0.95, 0.90},
                {1.025, 0.975, 0.925},
                {1.037, 0.987, 0.937}};
        // inizializza i tempi
        double[][] timeList = {{0, 0, 0},{0, 0, 0},{0, 0, 0},{0, 0, 0}};
        // trova i secondi per 100 metri
        double hundredMetreSeconds = seconds/20.0;
        // trova i secondi per le distanze imposte
        for(int x = 0; x < 4; x++) {
            for(int y = 0; y < 3; y++) {
                // Row x matches the 50, 100, 200 and 400 metre lines printed below, and column y
                // matches the A2, B1 and B2 labels in that order.
                timeList[x][y] = hundredMetreSeconds * percentage[x][y];
            }
        }
        // trasforma in time e visualizza
        DecimalFormat df1 = new DecimalFormat("##.##");
        String resString = "Tempo in secondi (base 100mt.) calcolato (mm.ss):\n";
        // The "##.##" pattern rounds to at most two decimals but never drops integer digits, so
        // values of 100 or more print in full.
        resString = resString + "50mt. A2: " + df1.format(timeList[0][0]) + " B1: " + df1.format(timeList[0][1]) + " B2: " + df1.format(timeList[0][2]) + "\n";
        resString = resString + "100mt. A2: " + df1.format(timeList[1][0]) + " B1: " + df1.format(timeList[1][1]) + " B2: " + df1.format(timeList[1][2]) + "\n";
        resString = resString + "200mt. A2: " + df1.format(timeList[2][0]) + " B1: " + df1.format(timeList[2][1]) + " B2: " + df1.format(timeList[2][2]) + "\n";
        resString = resString + "400mt. A2: " + df1.format(timeList[3][0]) + " B1: " + df1.format(timeList[3][1]) + " B2: " + df1.format(timeList[3][2]) + "\n";
        return resString;
    }

    /**
     * An unknown test index returns "". The CSS case passes time1 as the short time and time2 as
     * the long time. The 2000mt case passes time1 as total seconds.
     */
    public String describeResult() {
        String outText = "";
        switch(this.testIndex) {
            case 0:
                String subtext = describeCooper(this.distance);
                // When describeCooper returns "" because the birth date or sex is missing, the
                // text still shows the distance, followed by an empty level line.
                outText = "Distanza percorsa: " + this.distance + "\n" + "\n" + subtext;
                break;
            case 1:
                outText = describeCss(this.time1, this.time2);
                break;
            case 2:
                outText = describeTimes(this.time1);
                break;
            default:
                break;
        }
        return outText;
    }
}
