package com.study.listenreading.view.wheel;

/**
 * 声明滚轮适配器接口.
 */
public interface WheelAdapter {
  /**
   * 获得适配器的个数.
   * @return 个数
   */
  public int getItemsCount();
  
  /**
   * 获得指定下标的适配器值.
   * @param index 适配器下标
   * @return wheelview text string
   */
  public String getItem(int index);
  
  /**
   * 获得适配器的最大长度.
   * @return 适配器最大长度
   */
  public int getMaximumLength();
}
