package com.dranera.liveselect;

/**
 * adapter的顶级接口定义
 */
public interface WheelAdapter {

    /**
     * 获取item数据
     * @param index item索引
     * @return item 值
     */
    String getItem(int index);
    
    /**
     * 获取items数量
     * @return item数量
     */
    int getItemsCount();
    
    /**
     * 获取最大的items长度
     * @return 最大的值
     */
    int getMaximumLength();
}
