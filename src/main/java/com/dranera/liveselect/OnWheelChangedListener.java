package com.dranera.liveselect;

/**
 * 滚轮变化监听
 */
public interface OnWheelChangedListener {
    
    /**
     * 滚轮变化
     * @param wheel 滚轮视图
     * @param oldValue 老数据
     * @param newValue 新数据
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
