/*
 * Defines what the header or footer view of a pull-to-refresh layout must provide. There are four
 * refresh-state codes (release to refresh, pull to refresh, refreshing, done), setters for the tip
 * text and last-update text, and visibility switches for the progress bar, arrow and last-update
 * line. A state-change method is told whether the gesture is a pull-down or an upward swipe from
 * the bottom. Implementers also expose the layout view and its height so the containing layout can
 * position it.
 */
package com.study.listenreading.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Constants declared in an interface are implicitly public static final, so callers and
 * implementers share the state codes 0 to 3 without needing an instance.
 */
public interface IPullDownElastic {
    /**
     * 松开刷新
     */
    int RELEASE_To_REFRESH = 0;
    /** 下拉刷新 */
    int PULL_To_REFRESH = 1;
    /** 正在刷新 */
    int REFRESHING = 2;
    /** 刷新完成 */
    int DONE = 3;

    /**
     * 更新最后刷新时间
     *
     * @param time
     */
    void setLastUpdateText(String time);

    /**
     * 显示提示
     *
     * @param text
     */
    void setTips(String text);

    /**
     * 显示ProgressBar
     *
     * @param visibility
     */
    void showProgressBar(int visibility);

    /**
     * 显示箭头
     *
     * @param visibility
     */
    void showArrow(int visibility);

    /**
     * 显示最后刷新时间
     *
     * @param visibility
     */
    void showLastUpdate(int visibility);

    /**
     * 改变显示状态，包括从下往上滑动和下拉状态
     *
     * @param visibility
     *            状态
     * @param isFromBottom
     *            是否是从下往上滑动
     */
    void changeElasticState(int visibility, boolean isFromBottom);

    /**
     * 取消ProgressBar的动画
     */
    void clearAnimation();

    /** 启动动画 */
    void startAnimation(Animation animation);

    /** 得到弹性布局 */
    View getElasticLayout();

    /** 得到弹性布局高度 */
    int getElasticHeight();
}
