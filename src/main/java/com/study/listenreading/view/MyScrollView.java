package com.study.listenreading.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页滚动控件，滑动到底部时回调（同 ScrollBottomScrollView）
 */
public class MyScrollView extends ScrollBottomScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
