package com.study.listenreading.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部：箭头、进度圈、提示文字和最后刷新时间
 */
public class PullDownElasticImp implements IPullDownElastic {
	private LinearLayout elasticLayout;
	private TextView arrow, tips, lastUpdate;
	private ProgressBar progressBar;
	private int height;

	public PullDownElasticImp(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		height = (int) (60 * density);
		elasticLayout = new LinearLayout(context);
		elasticLayout.setOrientation(LinearLayout.HORIZONTAL);
		elasticLayout.setGravity(Gravity.CENTER);
		arrow = new TextView(context);
		arrow.setText("↓");
		arrow.setTextColor(Color.GRAY);
		arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		elasticLayout.addView(arrow);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		elasticLayout.addView(progressBar);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding((int) (12 * density), 0, 0, 0);
		tips = new TextView(context);
		tips.setText("下拉刷新");
		tips.setTextColor(Color.GRAY);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(tips);
		lastUpdate = new TextView(context);
		lastUpdate.setTextColor(Color.GRAY);
		lastUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		lastUpdate.setVisibility(View.GONE);
		texts.addView(lastUpdate);
		elasticLayout.addView(texts);
	}

	@Override
	public void setLastUpdateText(String time) {
		lastUpdate.setText(time);
		showLastUpdate(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTips(String text) {
		tips.setText(text);
	}

	@Override
	public void showProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}

	@Override
	public void showArrow(int visibility) {
		arrow.setVisibility(visibility);
	}

	@Override
	public void showLastUpdate(int visibility) {
		lastUpdate.setVisibility(visibility);
	}

	/** 按状态切换箭头方向、进度圈和提示文字 */
	@Override
	public void changeElasticState(int state, boolean isFromBottom) {
		switch (state) {
		case RELEASE_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			arrow.setRotation(180);
			setTips("松开刷新");
			break;
		case PULL_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			arrow.setRotation(0);
			setTips("下拉刷新");
			break;
		case REFRESHING:
			clearAnimation();
			showArrow(View.GONE);
			showProgressBar(View.VISIBLE);
			setTips("正在刷新...");
			break;
		case DONE:
			clearAnimation();
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			arrow.setRotation(0);
			setTips("下拉刷新");
			break;
		}
	}

	@Override
	public void clearAnimation() {
		arrow.clearAnimation();
	}

	@Override
	public void startAnimation(Animation animation) {
		arrow.startAnimation(animation);
	}

	@Override
	public View getElasticLayout() {
		return elasticLayout;
	}

	@Override
	public int getElasticHeight() {
		return height;
	}
}
