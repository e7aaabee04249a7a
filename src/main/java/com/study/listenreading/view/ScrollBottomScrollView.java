package com.study.listenreading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑动到底部时回调的ScrollView（分页加载用）
 */
public class ScrollBottomScrollView extends ScrollView {
	private ScrollBottomListener scrollBottomListener;

	public ScrollBottomScrollView(Context context) {
		super(context);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		if (scrollBottomListener != null && child != null
				&& t + getHeight() >= child.getMeasuredHeight()) {
			scrollBottomListener.scrollBottom();
		}
	}

	public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}

	/** 滑动到底部监听 */
	public interface ScrollBottomListener {
		void scrollBottom();
	}
}
