package com.dranera.liveselect;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views where WheelAdapter supplies strings. cachedView lets implementations reuse
 * views, and registered DataSetObservers are told when the item data changes.
 */
public interface WheelViewAdapter {

    /**
     * 获取view中的item
     * @param index 视图索引
     * @param cachedView 主要是使得item可重用
     * @param parent 视图父类
     * @return 重用的view
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * 获取items数量
     * @return items总数
     */
    int getItemsCount();
    
    /**
     * 获取空的item视图
     * @param cachedView 老view
     * @param parent 视图父类
     * @return View
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 注册一个数据set的监听
     * @param observer 数据set监听
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 取消一个监听
     * @param observer 数据监听
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
