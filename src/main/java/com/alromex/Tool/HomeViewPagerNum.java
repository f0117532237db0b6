/*
 * Holds static state for the home pager that is shared across the whole process: the measured
 * heights of its first three pages, saved older heights, per-page list counts and the selected
 * page index. ViewPagerForHome writes the three view heights while measuring and reads nowNum to
 * choose which height to apply. All fields are plain statics with no synchronization.
 */
package com.alromex.Tool;

public class HomeViewPagerNum {
	/**
	 * Stays zero until the pager's first measure pass records the first child's height.
	 */
	public static int view1height = 0;
	public static int view2height = 0;
	public static int view3height = 0;
	public static int old1height = 0;
	public static int old2height = 0;
	public static int old3height = 0;
	public static int pager1listviewnum = 0;
	public static int pager2listviewnum = 0;
	public static int pager3listviewnum = 0;
	/**
	 * Selects the height the pager adopts: 0, 1 and 2 pick view1, view2 and view3 height, and any
	 * other value makes the pager use its tallest child.
	 */
	public static int nowNum = 0;

	public static int getNowNum() {
		return nowNum;
	}

	public static int getOld1height() {
		return old1height;
	}

	public static void setOld1height(int old1height) {
		HomeViewPagerNum.old1height = old1height;
	}

	public static int getOld2height() {
		return old2height;
	}

	public static void setOld2height(int old2height) {
		HomeViewPagerNum.old2height = old2height;
	}

	public static int getOld3height() {
		return old3height;
	}

	public static void setOld3height(int old3height) {
		HomeViewPagerNum.old3height = old3height;
	}

	public static void setNowNum(int nowNum) {
		HomeViewPagerNum.nowNum = nowNum;
	}

	public static int getView1height() {
		return view1height;
	}

	public static void setView1height(int view1height) {
		HomeViewPagerNum.view1height = view1height;
	}

	public static int getView2height() {
		return view2height;
	}

	public static void setView2height(int view2height) {
		HomeViewPagerNum.view2height = view2height;
	}

	public static int getView3height() {
		return view3height;
	}

	public static void setView3height(int view3height) {
		HomeViewPagerNum.view3height = view3height;
	}

	public static int getPager1listviewnum() {
		return pager1listviewnum;
	}

	public static void setPager1listviewnum(int pager1listviewnum) {
		HomeViewPagerNum.pager1listviewnum = pager1listviewnum;
	}

	public static int getPager2listviewnum() {
		return pager2listviewnum;
	}

	public static void setPager2listviewnum(int pager2listviewnum) {
		HomeViewPagerNum.pager2listviewnum = pager2listviewnum;
	}

	public static int getPager3listviewnum() {
		return pager3listviewnum;
	}

	public static void setPager3listviewnum(int pager3listviewnum) {
		HomeViewPagerNum.pager3listviewnum = pager3listviewnum;
	}
}
