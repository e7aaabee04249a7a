package com.study.listenreading.view.wheel;

/**
 * 声明滚轮滚动监听接口.
 * The onScrollingStarted() method is called when the scrolling started.
 * 
 * The onScrollingFinished() method is called when the scrolling finished.
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 回调方法，当滚动开始前调用
     * @param wheel 正在滚动的滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 回调方法，当滚动开始结束后调用
     * @param wheel 正在滚动的滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
