package com.dranera.liveselect;

/**
 * 滚轮click监听
 */
public interface OnWheelClickedListener {
    
    /**
     * 滚轮clicked if wheel item is selected
     * @param wheel 滚轮视图
     * @param itemIndex 索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
