package com.study.listenreading.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.listenreading.R;

/**
 * 可左滑露出删除按钮的列表项。内容用setContentView放入，右侧的删除区id为R.id.holder
 */
public class SlideView extends LinearLayout {
	private FrameLayout viewContent;
	private RelativeLayout holder;
	private int holderWidth;
	private OnSlideListener onSlideListener;
	private ValueAnimator animator;
	private int touchSlop;
	private float downX, downY, lastX;
	private boolean dragging;

	public SlideView(Context context) {
		super(context);
		inIt();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inIt();
	}

	private void inIt() {
		setOrientation(HORIZONTAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		holderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				getResources().getDisplayMetrics());
		viewContent = new FrameLayout(getContext());
		addView(viewContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 删除区：宽度固定，排在内容右边（屏幕外），左滑时露出
		holder = new RelativeLayout(getContext());
		holder.setId(R.id.holder);
		holder.setBackgroundColor(Color.parseColor("#e5493c"));
		holder.setClickable(true);
		TextView delete = new TextView(getContext());
		delete.setText("删除");
		delete.setTextColor(Color.WHITE);
		delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		delete.setGravity(Gravity.CENTER);
		holder.addView(delete, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
	}

	/** 设置列表项的内容 */
	public void setContentView(View view) {
		viewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	/** 收起删除区 */
	public void shrink() {
		if (animator != null) {
			animator.cancel();
		}
		if (getScrollX() != 0) {
			scrollTo(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			return checkDrag(ev);
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkDrag(ev)) {
				int x = (int) (getScrollX() - (ev.getX() - lastX));
				scrollTo(Math.max(0, Math.min(holderWidth, x)), 0);
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// 滑过一半则展开，否则收起
				boolean open = getScrollX() > holderWidth / 2;
				smoothScrollTo(open ? holderWidth : 0);
				if (onSlideListener != null) {
					onSlideListener.onSlide(this, open ? OnSlideListener.SLIDE_STATUS_ON
							: OnSlideListener.SLIDE_STATUS_OFF);
				}
			}
			return true;
		}
		return true;
	}

	private void down(MotionEvent ev) {
		if (animator != null) {
			animator.cancel();
		}
		downX = lastX = ev.getX();
		downY = ev.getY();
		dragging = false;
	}

	/** 横向滑动超过阈值时开始拖动 */
	private boolean checkDrag(MotionEvent ev) {
		if (!dragging) {
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				if (onSlideListener != null) {
					onSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
				}
			}
		}
		return dragging;
	}

	private void smoothScrollTo(int x) {
		animator = ValueAnimator.ofInt(getScrollX(), x);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		animator.start();
	}

	/** 滑动状态监听 */
	public interface OnSlideListener {
		/** 收起 */
		int SLIDE_STATUS_OFF = 0;
		/** 开始滑动 */
		int SLIDE_STATUS_START_SCROLL = 1;
		/** 展开 */
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}
}
