/*
 * Pager adapter that serves fragments from a list, with each page position equal to its list
 * index.
 */
package com.alromex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment stored for the position
		// yet.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
