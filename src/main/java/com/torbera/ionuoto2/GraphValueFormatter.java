/*
 * Formats chart values with grouped thousands and at most two decimals, so 1234.5 becomes
 * "1,234.5" in an English locale; zero or negative values get an empty label.
 */
package com.torbera.ionuoto2;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class GraphValueFormatter implements ValueFormatter {

	final Graph_activity activity;
	private DecimalFormat formatter;

	public GraphValueFormatter(Graph_activity act) {
		this.activity = act;
		formatter = new DecimalFormat("###,###,##0.##");
	}

	@Override
	public String getFormattedValue(float value) {
		return value > 0 ? formatter.format(value) : "";
	}
}
