/* Stand-in for MPAndroidChart's PercentFormatter, written for this project: a value with one decimal and " %". */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	/** 20 gives "20.0 %". */
	public String getFormattedValue(float value) {
		return format.format(value) + " %";
	}
}
