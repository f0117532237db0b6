/*
 * Sizes the pager to its selected page's height. onMeasure measures every child with unbounded
 * height and stores the first three heights in HomeViewPagerNum. It then fixes its own height to
 * the page chosen by nowNum, or to the tallest child otherwise.
 */
package com.alromex.Tool;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ViewPagerForHome extends ViewPager {

	public ViewPagerForHome(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerForHome(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// UNSPECIFIED lets each child report its full content height, e.g. 1200 px for a long
			// list even inside a 600 px window.
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (i == 0) {
				HomeViewPagerNum.setView1height(h);
				Log.d("bbbbb", "h1=" + h);
			}
			if (i == 1) {
				HomeViewPagerNum.setView2height(h);
				Log.d("bbbbb", "h2=" + h);
			}
			if (i == 2) {
				HomeViewPagerNum.setView3height(h);
				Log.d("bbbbb", "h3=" + h);
			}
			if (h > height)
				height = h;
		}
		// If there are fewer children than nowNum needs, the stored height is an earlier pass's
		// value or 0.
		switch (HomeViewPagerNum.getNowNum()) {
		case 0:
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					HomeViewPagerNum.getView1height(), MeasureSpec.EXACTLY);
			break;
		case 1:
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					HomeViewPagerNum.getView2height(), MeasureSpec.EXACTLY);
			break;
		case 2:
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					HomeViewPagerNum.getView3height(), MeasureSpec.EXACTLY);
			break;
		default:
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
