/*
 * Stand-in for MPAndroidChart's PieChart, written for this project: a View that draws the slices
 * of its PieData in their colours (as a ring when the hole is on), each value label through the
 * data's formatter, the legend to the right and the description at the bottom right. The chart is
 * still: animateXY redraws at once and touch rotation is not offered.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Touch is not handled here, so tapping a slice does nothing, whereas MPAndroidChart's PieChart
 * highlights the slice that is tapped.
 */
public class PieChart extends View {

	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PieData data;
	private boolean holeTransparent;
	private boolean drawHole = true;
	/** Hole and translucent circle, in percent of the pie's radius. */
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private String description = "Description";
	/** Where the first slice starts, in degrees clockwise from 3 o'clock. */
	private float rotationAngle = 270f;
	private boolean usePercentValues;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A transparent hole shows what is behind the chart; otherwise the hole is white. */
	public void setHoleColorTransparent(boolean enable) {
		holeTransparent = enable;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	/** No centre text is ever set, so there is nothing for this to show. */
	public void setDrawCenterText(boolean enabled) {
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	/** Touch rotation is not offered by this stand-in; the chart stays still. */
	public void setRotationEnabled(boolean enabled) {
	}

	/** With true each value is shown as its percentage of the total; with false as it is. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** Draws the chart at once, without animation. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dp = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(12 * dp);
		float textOffset = (paint.descent() - paint.ascent()) / 2 - paint.descent();
		if (data == null) {
			paint.setColor(Color.rgb(247, 189, 51));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f + textOffset, paint);
			return;
		}
		PieDataSet dataSet = data.getDataSet();
		List<Entry> entries = dataSet.getYVals();
		List<String> labels = data.getXVals();

		// Legend: one line per entry, right of the pie, centred vertically.
		float form = 8 * dp;
		float formSpace = legend.getXEntrySpace() * dp;
		float lineHeight = paint.getFontSpacing() + legend.getYEntrySpace() * dp;
		float labelWidth = 0;
		for (Entry entry : entries) {
			labelWidth = Math.max(labelWidth, paint.measureText(labels.get(entry.getXIndex())));
		}
		// The legend always goes to the right of the pie, and the Legend's position is never read,
		// whereas MPAndroidChart places the legend where Legend.setPosition says.
		float legendX = getWidth() - labelWidth - form - formSpace - 5 * dp;
		float lineY = (getHeight() - lineHeight * entries.size()) / 2 + lineHeight / 2;
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < entries.size(); i++, lineY += lineHeight) {
			paint.setColor(dataSet.getColor(i));
			canvas.drawRect(legendX, lineY - form / 2, legendX + form, lineY + form / 2, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(labels.get(entries.get(i).getXIndex()), legendX + form + formSpace, lineY + textOffset, paint);
		}

		// Pie, in the space left of the legend.
		float cx = (legendX - 5 * dp) / 2;
		float cy = getHeight() / 2f;
		float radius = Math.min(legendX - 5 * dp, getHeight()) / 2 - 5 * dp;
		float inner = drawHole ? radius * holeRadius / 100 : 0;
		RectF outerOval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		RectF innerOval = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
		float total = 0;
		for (Entry entry : entries) {
			total += entry.getVal();
		}
		float angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			float sweep = total > 0 ? Math.min(entries.get(i).getVal() / total * 360, 359.99f) : 0;
			Path path = new Path();
			if (inner > 0) {
				path.arcTo(outerOval, angle, sweep);
				path.arcTo(innerOval, angle + sweep, -sweep);
			} else {
				path.moveTo(cx, cy);
				path.arcTo(outerOval, angle, sweep);
			}
			path.close();
			paint.setColor(dataSet.getColor(i));
			canvas.drawPath(path, paint);
			angle += sweep;
		}
		if (inner > 0 && !holeTransparent) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, inner, paint);
		}
		float circle = radius * transparentCircleRadius / 100;
		if (drawHole && circle > inner) {
			paint.setColor(Color.argb(100, 255, 255, 255));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(circle - inner);
			canvas.drawCircle(cx, cy, (circle + inner) / 2, paint);
			paint.setStyle(Paint.Style.FILL);
		}

		// Value labels in the middle of their slices; empty slices get none.
		float labelRadius = inner > 0 ? (inner + radius) / 2 : radius * 0.6f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		angle = rotationAngle;
		for (Entry entry : entries) {
			float sweep = total > 0 ? entry.getVal() / total * 360 : 0;
			if (entry.getVal() != 0) {
				double middle = Math.toRadians(angle + sweep / 2);
				float value = usePercentValues ? entry.getVal() / total * 100 : entry.getVal();
				canvas.drawText(data.formatValue(value), cx + (float) Math.cos(middle) * labelRadius,
						cy + (float) Math.sin(middle) * labelRadius + textOffset, paint);
			}
			angle += sweep;
		}

		if (description != null && description.length() > 0) {
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 5 * dp, getHeight() - 5 * dp, paint);
		}
	}
}
