/*
 * Maps wheel index i to the integer minValue + i and renders it, either through the optional
 * format or as plain decimal; the base class turns this text into wheel rows.
 */
package com.study.listenreading.view.wheel.adapter;

import android.content.Context;

/**
 * 数字滚轮适配器：minValue到maxValue（含），可按格式显示，如"%1$s年"
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format,
			int itemResource, int itemTextResource) {
		super(context, itemResource, itemTextResource);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// With minValue 2000 and format "%1$s年", index 5 gives 2005 followed by the suffix.
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}
}
