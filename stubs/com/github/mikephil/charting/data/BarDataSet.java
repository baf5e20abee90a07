// Stand-in for the chart library's bar data set (the library is served by no reachable registry).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private float barSpacePercent;
    private int color = 0xff33b5e5;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /**
     * Stored but never read here; the library narrows bars by this percentage, while BarChart here
     * always draws bars at 0.8 of a slot.
     */
    public void setBarSpacePercent(float percent) {
        this.barSpacePercent = percent;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }
}
