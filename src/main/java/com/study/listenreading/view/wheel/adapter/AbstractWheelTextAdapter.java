/*
 * Builds and recycles the rows of a text wheel. getItem and getEmptyItem reuse the convertView
 * they are given, or create one through getView, then find the row's TextView through getTextView
 * and fill it. Subclasses supply the count and getItemText. configureTextView reapplies the shared
 * color, size and one-line centered style every time a row is filled, so a setTextSize call shows
 * on rows drawn after it. Data set observers are kept in a list that is created on first
 * registration.
 */
package com.study.listenreading.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器基类：子类只需给出条目数量和每条的文字
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** 条目资源为TextView（用代码创建） */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** 没有资源 */
	protected static final int NO_RESOURCE = 0;
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/**
	 * Read as sp, not pixels, by configureTextView.
	 */
	public static final int DEFAULT_TEXT_SIZE = 24;

	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	protected Context context;
	protected LayoutInflater inflater;
	// 条目布局及其中TextView的id
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Null until the first registerDataSetObserver; unregisterDataSetObserver allows for that.
	 */
	private List<DataSetObserver> datasetObservers;

	/**
	 * The default row is a TextView built in code, with no text id, so the row itself is the text
	 * view.
	 */
	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		// The inflater comes from the context here, so the context must be usable at construction
		// time.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 第index条的文字 */
	protected abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index returns null instead of a row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A recycled view is reused as it is, and its TextView is looked up by the same id, so
		// every row must share one layout.
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		// Null when the text id is not found in the row or the row is not itself a TextView; the
		// row is then returned unfilled.
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// A null text becomes the empty string, so a recycled row never keeps the text of its
			// last item.
			textView.setText(text == null ? "" : text);
			configureTextView(textView);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			// Cleared because a recycled view may still show an item's text.
			textView.setText("");
		}
		return convertView;
	}

	/** 设置条目文字的样式，子类可重写（如高亮当前项） */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		// Only rows built in code get bold sans-serif; inflated layouts keep their own typeface.
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		}
	}

	private TextView getTextView(View view, int textResource) {
		// With no text id, the row must itself be the TextView: TEXT_VIEW_ITEM_RESOURCE with
		// NO_RESOURCE returns the TextView that getView created.
		if (textResource == NO_RESOURCE && view instanceof TextView) {
			return (TextView) view;
		}
		// With a text id, the found view is cast to TextView; a view missing from the layout gives
		// null.
		return textResource != NO_RESOURCE ? (TextView) view.findViewById(textResource) : null;
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			TextView textView = new TextView(context);
			// 8 dp in pixels for the current screen, for example 16 px at a density of 2.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
			textView.setPadding(0, padding, 0, padding);
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return textView;
		}
		// attachToRoot is false, so the parent only supplies layout params and the caller adds the
		// view.
		return inflater.inflate(resource, parent, false);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new ArrayList<DataSetObserver>();
		}
		// Duplicates are kept: an observer registered twice is stored twice, and one remove drops
		// one copy.
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}
}
