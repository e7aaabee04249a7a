package com.study.listenreading.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 复读A-B区间的双滑块进度条，进度为0-100，A（低）不超过B（高）
 */
public class SeekBarPressure extends View {
	private static final int COLOR_RANGE = Color.parseColor("#e5493c");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double progressLow = 0;
	private double progressHigh = 100;
	private float thumbRadius, lineHeight;
	// 正在拖动的滑块：0无 1低 2高
	private int dragThumb;
	private OnSeekBarChangeListener mBarChangeListener;

	public SeekBarPressure(Context context) {
		super(context);
		inIt();
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		super(context, attrs);
		inIt();
	}

	private void inIt() {
		float density = getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 3 * density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom() + 2;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float lowX = progressToX(progressLow);
		float highX = progressToX(progressHigh);
		// 底线
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(progressToX(0), cy - lineHeight / 2, progressToX(100), cy + lineHeight / 2, paint);
		// A-B区间
		paint.setColor(COLOR_RANGE);
		canvas.drawRect(lowX, cy - lineHeight / 2, highX, cy + lineHeight / 2, paint);
		drawThumb(canvas, lowX, cy, "A");
		drawThumb(canvas, highX, cy, "B");
	}

	private void drawThumb(Canvas canvas, float x, float cy, String label) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOR_RANGE);
		canvas.drawCircle(x, cy, thumbRadius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(label, x, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}

	private float progressToX(double progress) {
		float usable = getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius * 2;
		return (float) (getPaddingLeft() + thumbRadius + usable * progress / 100);
	}

	private double xToProgress(float x) {
		float usable = getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius * 2;
		if (usable <= 0) {
			return 0;
		}
		double progress = (x - getPaddingLeft() - thumbRadius) * 100 / usable;
		return Math.max(0, Math.min(100, progress));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			// 拖动离按下位置近的滑块；两个滑块重合时，按在右边拖B，按在左边拖A
			double p = xToProgress(event.getX());
			double dLow = Math.abs(p - progressLow), dHigh = Math.abs(p - progressHigh);
			if (dLow < dHigh || (dLow == dHigh && (p < progressLow || (p <= progressHigh && progressLow >= 50)))) {
				dragThumb = 1;
			} else {
				dragThumb = 2;
			}
			if (mBarChangeListener != null) {
				mBarChangeListener.onProgressBefore();
			}
			moveThumb(p);
			return true;
		case MotionEvent.ACTION_MOVE:
			moveThumb(xToProgress(event.getX()));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragThumb = 0;
			if (mBarChangeListener != null) {
				mBarChangeListener.onProgressAfter();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void moveThumb(double progress) {
		if (dragThumb == 1) {
			progressLow = Math.min(progress, progressHigh);
		} else if (dragThumb == 2) {
			progressHigh = Math.max(progress, progressLow);
		}
		invalidate();
		if (mBarChangeListener != null) {
			mBarChangeListener.onProgressChanged(this, progressLow, progressHigh);
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener) {
		this.mBarChangeListener = mListener;
	}

	/** 设置A点进度 */
	public void setProgressLow(double progressLow) {
		this.progressLow = Math.max(0, Math.min(progressLow, progressHigh));
		invalidate();
	}

	/** 设置B点进度 */
	public void setProgressHigh(double progressHigh) {
		this.progressHigh = Math.min(100, Math.max(progressHigh, progressLow));
		invalidate();
	}

	public void progressLowAdd(double add) {
		setProgressLow(progressLow + add);
	}

	public void progressLowMinus(double minus) {
		setProgressLow(progressLow - minus);
	}

	public void progressHighAdd(double add) {
		setProgressHigh(progressHigh + add);
	}

	public void progressHighMinus(double minus) {
		setProgressHigh(progressHigh - minus);
	}

	/** 拖动监听：开始拖动、进度变化、拖动结束 */
	public interface OnSeekBarChangeListener {
		void onProgressBefore();

		void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

		void onProgressAfter();
	}
}
