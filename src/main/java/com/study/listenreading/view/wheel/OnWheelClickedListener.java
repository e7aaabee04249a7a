package com.study.listenreading.view.wheel;

/**
 * 声明滚轮选中监听接口.
 * The onItemClicked() method is called whenever a wheel item is clicked
 * 
 */
public interface OnWheelClickedListener {
    /**
     * 回调方法，在滚轮选中的时候调用
     * @param wheel 监听滚轮改变的滚动条件
     * @param itemIndex 滚动条目
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
