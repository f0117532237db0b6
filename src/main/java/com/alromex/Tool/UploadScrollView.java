/*
 * ScrollView that passes every scroll change to an optional listener and tells a second listener
 * whether the content is scrolled to the bottom.
 */
package com.alromex.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告滑动位置以及是否滑到底部（加载更多）的ScrollView
 */
public class UploadScrollView extends ScrollView {
	private OnScrollToBottomListener onScrollToBottom;
	private ScrollViewListener scrollViewListener;

	public UploadScrollView(Context context) {
		super(context);
	}

	public UploadScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		onScrollToBottom = listener;
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (onScrollToBottom != null && getChildCount() > 0) {
			// True once the visible bottom reaches the child's height: content 2000 px, view 800
			// px and y 1200 give true. It is sent on every scroll change while a child exists,
			// whether true or false.
			onScrollToBottom.onScrollBottomListener(
					y + getHeight() >= getChildAt(0).getMeasuredHeight());
		}
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}
}
