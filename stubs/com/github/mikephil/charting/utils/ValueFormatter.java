// Stand-in for the chart library's value formatter (the library is served by no reachable registry).
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
