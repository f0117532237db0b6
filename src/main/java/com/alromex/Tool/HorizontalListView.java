/*
 * Horizontal adapter view that keeps every adapter item as a child in one row and slides them all
 * by one offset, mCurrentX. Adapter changes set mDataChanged, so the next onMeasure rebuilds the
 * children. onLayout clamps the offset to 0..mMaxX and places the children left to right. Drags
 * change the offset directly, flings drive a Scroller, and both request a layout that applies the
 * new offset.
 */
package com.alromex.Tool;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滑动的列表（首页红人）
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * mCurrentX is the scroll offset in pixels; mMaxX is the total child width minus the view
	 * width, recomputed on each layout.
	 */
	private int mCurrentX, mMaxX;
	private boolean mDataChanged = true;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch down stops any running fling so the finger takes over.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Mostly vertical drags are left to the parent. Horizontal ones stop the parent
				// from intercepting for the rest of the gesture.
				if (Math.abs(dx) < Math.abs(dy)) {
					return false;
				}
				getParent().requestDisallowInterceptTouchEvent(true);
				// dx is the distance since the last scroll event and is positive when the finger
				// moves left, which advances the content.
				mCurrentX += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a leftward fling must increase the offset, and the
				// Scroller is bounded to 0..mMaxX.
				mScroller.fling(mCurrentX, 0, (int) -vx, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested. The child index equals the adapter position because every
					// item is added in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mCurrentX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			mDataChanged = false;
			// No recycling: each item's view is created anew with a null convertView.
			removeAllViewsInLayout();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
			}
		}
		// With an exact height, children are capped at it; otherwise the view is as tall as its
		// tallest child. The width always takes the spec size.
		boolean exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		int h = MeasureSpec.getSize(heightMeasureSpec), max = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					exact ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			max = Math.max(max, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), exact ? h : max);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		mMaxX = Math.max(0, total - getWidth());
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		mCurrentX = Math.max(0, Math.min(mCurrentX, mMaxX));
		int left = -mCurrentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Requests another layout pass after each frame until the fling ends, which animates it.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | lets the superclass dispatch run even when the gesture detector
		// consumed the event.
		return mGesture.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}
}
