/*
 * Plays a list of comments as text scrolling from right to left. The launch runnable adds one
 * comment every INTERVAL ms until the list is used up. Each comment gets its own frame runnable
 * that moves it left every FRAME ms and removes it after DURATION ms. All runnables run through
 * one Handler bound to the looper of the thread that created the view.
 */
package com.study.listenreading.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.bean.BarrangVo;

import java.util.List;

/**
 * 播放页弹幕：评论逐条从右向左飘过，分几行错开
 */
public class DanmuView extends RelativeLayout {
	// 每条弹幕飘过的时间、两条弹幕的间隔
	private static final int DURATION = 8000;
	private static final int INTERVAL = 1500;
	private static final int FRAME = 16;
	private List<BarrangVo> barrangVos;
	private int index;
	// 已发出的条数，用来轮换行
	private int line;
	private Handler handler = new Handler();

	public DanmuView(Context context) {
		super(context);
	}

	public DanmuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 换成新的评论并从头播放 */
	public void resetViews(List<BarrangVo> barrangVos) {
		this.barrangVos = barrangVos;
		start();
	}

	/** 显示弹幕，从第一条开始播放一遍 */
	public void start() {
		removeAllViews();
		setVisibility(View.VISIBLE);
		index = 0;
		// removeAllViews has already cancelled any earlier launch, so a restart never runs two
		// launch chains at once.
		handler.post(launch);
	}

	/** 隐藏弹幕 */
	public void hide() {
		removeAllViews();
		setVisibility(View.GONE);
	}

	/** 立即发出一条自己的弹幕 */
	public void sendOutDanmu(String text) {
		// Shown at once, without touching the list or the index.
		showDanmu(text, Color.YELLOW);
	}

	@Override
	public void removeAllViews() {
		// 清空时也停止发出剩下的弹幕
		handler.removeCallbacks(launch);
		super.removeAllViews();
	}

	private Runnable launch = new Runnable() {
		@Override
		public void run() {
			if (barrangVos == null || index >= barrangVos.size()) {
				return;
			}
			showDanmu(barrangVos.get(index++).getContent(), Color.WHITE);
			handler.postDelayed(this, INTERVAL);
		}
	};

	private void showDanmu(String text, int color) {
		final TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setTextColor(color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setShadowLayer(2, 1, 1, Color.BLACK);
		textView.setSingleLine(true);
		// Measuring with UNSPECIFIED gives the text's natural size before it is laid out.
		textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int lineHeight = textView.getMeasuredHeight();
		int rows = lineHeight > 0 ? Math.max(1, getHeight() / lineHeight) : 1;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Rows cycle with the running count. Example: a 300 px view with 40 px lines gives 7 rows,
		// and the eighth comment goes back to the top row.
		params.topMargin = (line++ % rows) * lineHeight;
		addView(textView, params);
		final int from = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		// The distance covers the start offset plus the text width, so the text has fully left the
		// left edge when the time runs out.
		final int distance = from + textView.getMeasuredWidth();
		final long startTime = SystemClock.uptimeMillis();
		textView.setTranslationX(from);
		// 按经过的时间从右向左移动，飘出左边后移除
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Stops once the text view has been removed, for example by removeAllViews, whose
				// callback removal does not reach these runnables.
				if (textView.getParent() != DanmuView.this) {
					return;
				}
				long passed = SystemClock.uptimeMillis() - startTime;
				if (passed >= DURATION) {
					removeView(textView);
				} else {
					// Example: from 1080 and a text width of 200 give a distance of 1280, so at
					// 4000 ms the offset is 1080 - 640 = 440.
					textView.setTranslationX(from - distance * passed / (float) DURATION);
					handler.postDelayed(this, FRAME);
				}
			}
		});
	}
}
