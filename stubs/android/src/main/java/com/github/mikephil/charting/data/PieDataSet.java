/* Stand-in for MPAndroidChart's PieDataSet, written for this project: the slices' entries and colours. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private final List<Entry> yVals;
	private final String label;
	/** MPAndroidChart's default colour until setColors is called. */
	private List<Integer> colors = new ArrayList<Integer>();

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	/** Colours repeat when there are fewer colours than entries. */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}
}
