/*
 * Holds one swim set of a session: its row id, session id, style index, sets and repetition
 * counts, distance, and a time split into hours, minutes and seconds. Counts, distance and time
 * parts are returned as decimal strings, and describe and formatTime build display text from the
 * raw fields.
 */
package com.torbera.ionuoto2;

public class SwimSet {
    private long id;
    private long sessionId;
    private int seconds;
    private int minutes;
    private int hours;
    private int reps;
    private int sets;
    private int distance;
    private int style;

    public long getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }


    public int getStyle() {
        return this.style;
    }

    /**
     * Hours are not padded but minutes and seconds are padded to two digits. For example, 1 h 5
     * min 3 s gives "1:05:03" and 0, 12, 7 gives "0:12:07".
     */
    public String formatTime() {
        String myTime = "" + this.hours + ":";
        myTime += String.format("%02d", this.minutes) + ":";
        myTime += String.format("%02d", this.seconds);
        return myTime;
    }

    public String getHours() {
        return Integer.toString(hours);

    }

    public String getMinutes() {
        return Integer.toString(minutes);
    }

    public String getSeconds() {
        return Integer.toString(seconds);
    }

    public String getReps() {
        return Integer.toString(reps);
    }

    public String getSets() {
        return Integer.toString(sets);
    }

    public String getDistance() {
        return Integer.toString(distance);
    }

    public long getId() {
        return id;
    }

    /**
     * A count of 1 or less is left out. For example, sets 3, reps 4 and distance 50 give "3 x 4 x
     * 50 mt.", while sets 1 and reps 1 give "50 mt.".
     */
    public String describe() {
        String testo = "";
        if (this.sets > 1) {
            testo = this.sets + " x ";
        }
        if (this.reps > 1) {
            testo += this.reps + " x ";
        }
        testo += this.distance + " mt.";
        return testo;
    }


    public void setHours(int val) {
        this.hours = val;
    }

    public void setMinutes(int val) {
        this.minutes = val;
    }

    public void setSeconds(int val) {
        this.seconds = val;
    }

    public void setReps(int val) {
        this.reps = val;
    }

    public void setSets(int val) {
        this.sets = val;
    }

    public void setDistance(int val) {
        this.distance = val;
    }

    public void setId(long val) {
        this.id = val;
    }

    public void setStyle(int val) {
        this.style = val;
    }

    /**
     * The set's row _id: Session_mod_act and SwimSetAdapter update and delete the set by it.
     */
    @Override
    public String toString() {

        //rappresentazione in stringa usata dall'ArrayAdapter
        return Long.toString(this.id);
    }
}
