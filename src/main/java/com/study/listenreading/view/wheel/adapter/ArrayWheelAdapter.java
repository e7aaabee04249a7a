/*
 * Feeds a wheel view from a fixed array, turning each element into the text shown for its index;
 * layout and view creation come from the superclass through the resource ids it is given.
 */
package com.study.listenreading.view.wheel.adapter;

import android.content.Context;

/**滚动条适配器*/
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    
    // 所有items
    private T items[];

    /**构造函数
     * @param context 上下文
     * @param items 数据集合
     */
    public ArrayWheelAdapter(Context context, T items[], int currentItemResource, int currentItemTextResourceId) {
        super(context, currentItemResource, currentItemTextResourceId);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the array gives null; a CharSequence element is returned unchanged, and
        // any other element is turned into text with toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
