/* Stand-in for MPAndroidChart's Legend, written for this project: where the chart draws its legend and how it is spaced. */
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;

	/** RIGHT_OF_CHART, the only position offered, is where PieChart draws the legend. */
	public void setPosition(LegendPosition position) {
	}

	/** Space in dp between an entry's colour square and its label. */
	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	/** Space in dp between legend lines. */
	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}
}
