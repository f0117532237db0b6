/*
 * SwipeRefreshLayout that stops intercepting a gesture once it proves mainly horizontal, so
 * horizontally scrolling children get it.
 */
package com.alromex.Tool;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只拦截竖直方向拖动的下拉刷新，横向滑动交给子View
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
	private int touchSlop;
	private float startX, startY;
	private boolean horizontal;

	public VerticalSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			horizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (horizontal) {
				return false;
			}
			float dx = Math.abs(ev.getX() - startX);
			// A gesture is horizontal when x movement passes the touch slop and exceeds y
			// movement; with slop 16, dx 20 and dy 5 count. The decision holds until the next
			// down, up or cancel.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
				horizontal = true;
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			horizontal = false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
