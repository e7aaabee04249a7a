package com.study.listenreading.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**滚轮视图适配器接口*/
public interface WheelViewAdapter {
    /**获得组件条目的数量*/
    public int getItemsCount();

    /**获得组件下标的条目*/
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 检索当前滚轮反馈的空白对象.
     * @param convertView 可转化的视图
     * @param parent 父视图
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /** 数据适配器注册观察者*/
    public void registerDataSetObserver(DataSetObserver observer);

    /** 数据适配器注销观察者*/
    public void unregisterDataSetObserver(DataSetObserver observer);
}
