// Stand-in for the chart library's X axis (the library is served by no reachable registry).
package com.github.mikephil.charting.components;

public class XAxis {
    private boolean drawLabels;

    /**
     * Only stored and never read here; in the library, false hides the X axis labels.
     */
    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }
}
