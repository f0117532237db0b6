package com.dranera.liveselect;

/**
 * 滚轮滚动listener
 */
public interface OnWheelScrollListener {
    
    /**
     * 滚动开始中
     * @param wheel 滚轮视图
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束中
     * @param wheel 滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
