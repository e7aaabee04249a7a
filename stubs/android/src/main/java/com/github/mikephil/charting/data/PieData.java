/* Stand-in for MPAndroidChart's PieData, written for this project: the x labels, one data set and its value formatter. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public class PieData {

	private final List<String> xVals;
	private final PieDataSet dataSet;
	private PercentFormatter valueFormatter;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	/**
	 * Only a PercentFormatter is accepted here, whereas MPAndroidChart's chart data takes any
	 * ValueFormatter.
	 */
	public void setValueFormatter(PercentFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	/** The value as the formatter shows it, or as plain text without one. */
	public String formatValue(float value) {
		return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
	}
}
