// Stand-in for the chart library's bar data (the library is served by no reachable registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class BarData {
    private final List<String> xVals;
    private final List<BarDataSet> dataSets;
    private float valueTextSize;
    private float groupSpace;
    private ValueFormatter formatter;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    /**
     * Stored but never read here; the library uses these for value text size, group gaps and label
     * formatting.
     */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setGroupSpace(float space) {
        this.groupSpace = space;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
