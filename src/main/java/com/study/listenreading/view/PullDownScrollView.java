package com.study.listenreading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器：内容（通常是ScrollView）滚到顶部后继续下拉，拉出头部，松开超过头部高度则刷新
 */
public class PullDownScrollView extends LinearLayout {
	private IPullDownElastic pullDownElastic;
	private View header;
	private int headerHeight;
	private int state = IPullDownElastic.DONE;
	private RefreshListener refreshListener;
	private int touchSlop;
	private float startY;
	private boolean pulling;

	public PullDownScrollView(Context context) {
		super(context);
		inIt();
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inIt();
	}

	private void inIt() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/** 设置下拉头部 */
	public void setPullDownElastic(IPullDownElastic elastic) {
		if (header != null) {
			removeView(header);
		}
		pullDownElastic = elastic;
		header = elastic.getElasticLayout();
		headerHeight = elastic.getElasticHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// 头部默认藏在顶部之外
		params.topMargin = -headerHeight;
		addView(header, 0, params);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新结束，收起头部 */
	public void finishRefresh(String text) {
		state = IPullDownElastic.DONE;
		if (pullDownElastic != null) {
			pullDownElastic.setLastUpdateText(text);
			pullDownElastic.changeElasticState(state, false);
			setHeaderTop(-headerHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pullDownElastic == null || state == IPullDownElastic.REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 内容已在顶部且向下拉时接管事件
			if (ev.getY() - startY > touchSlop && !contentCanScrollUp()) {
				pulling = true;
				startY = ev.getY();
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullDownElastic == null || state == IPullDownElastic.REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拉动距离减半，有弹性的感觉
			int moved = (int) Math.max(0, (ev.getY() - startY) / 2);
			setHeaderTop(moved - headerHeight);
			int newState = moved >= headerHeight ? IPullDownElastic.RELEASE_To_REFRESH
					: IPullDownElastic.PULL_To_REFRESH;
			if (newState != state) {
				state = newState;
				pullDownElastic.changeElasticState(state, false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (state == IPullDownElastic.RELEASE_To_REFRESH) {
				state = IPullDownElastic.REFRESHING;
				pullDownElastic.changeElasticState(state, false);
				setHeaderTop(0);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				state = IPullDownElastic.DONE;
				pullDownElastic.changeElasticState(state, false);
				setHeaderTop(-headerHeight);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean contentCanScrollUp() {
		View content = getChildAt(getChildCount() - 1);
		return content == null || content == header || content.canScrollVertically(-1);
	}

	private void setHeaderTop(int top) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = top;
		header.setLayoutParams(params);
	}

	/** 下拉刷新监听 */
	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}
}
