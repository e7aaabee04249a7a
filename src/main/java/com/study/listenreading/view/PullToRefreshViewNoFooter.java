package com.study.listenreading.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Date;

/**
 * 只有下拉刷新头部（没有上拉加载尾部）的刷新容器
 */
public class PullToRefreshViewNoFooter extends PullDownScrollView {
	private OnHeaderRefreshListener onHeaderRefreshListener;

	public PullToRefreshViewNoFooter(Context context) {
		super(context);
		inIt(context);
	}

	public PullToRefreshViewNoFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		inIt(context);
	}

	private void inIt(Context context) {
		setPullDownElastic(new PullDownElasticImp(context));
		setRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh(PullDownScrollView view) {
				if (onHeaderRefreshListener != null) {
					onHeaderRefreshListener.onHeaderRefresh(PullToRefreshViewNoFooter.this);
				}
			}
		});
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	/** 刷新完成：收起头部，记下更新时间 */
	public void onHeaderRefreshComplete(Context context) {
		finishRefresh("最近更新：" + DateFormat.getTimeFormat(context).format(new Date()));
	}

	/** 下拉刷新监听 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshViewNoFooter view);
	}
}
