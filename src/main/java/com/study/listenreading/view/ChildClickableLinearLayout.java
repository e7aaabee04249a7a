/*
 * LinearLayout whose children can be cut off from touch input with setChildClickable(false).
 */
package com.study.listenreading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可以禁止子控件点击的LinearLayout
 */
public class ChildClickableLinearLayout extends LinearLayout {
	// 子控件是否可以点击
	private boolean childClickable = true;

	public ChildClickableLinearLayout(Context context) {
		super(context);
	}

	public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning true takes over the gesture, so events go to this layout's own onTouchEvent. The
	 * flag is read on every check, so a change applies to the next events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不可点击时拦截所有事件，子控件收不到
		return !childClickable;
	}

	/** 设置子控件是否可以点击 */
	public void setChildClickable(boolean clickable) {
		childClickable = clickable;
	}
}
