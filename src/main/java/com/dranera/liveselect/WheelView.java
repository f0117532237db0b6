/*
 * Wheel picker view that so far only forwards its inflation constructor to View.
 */
package com.dranera.liveselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件（目前只作为监听接口的参数类型）
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
