package com.study.listenreading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 复读页的复读记录列表：展开显示所有行，每行是可左滑删除的SlideView（滑动由SlideView自己处理）
 */
public class RepeatListView extends ListView {

	public RepeatListView(Context context) {
		super(context);
	}

	public RepeatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
