/*
 * Pages through a fixed list typed by T. getItem casts each element to Fragment, so every element
 * must be a Fragment, or a ClassCastException is thrown when that page is requested.
 */
package com.smart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentPagerAdapters<T> extends FragmentPagerAdapter {

	private List<T> mListFragment = new ArrayList<T>();

	public TabFragmentPagerAdapters(FragmentManager fm, List<T> list) {
		super(fm);
		this.mListFragment = list;
	}

	@Override
	public Fragment getItem(int index) {
		return (Fragment) mListFragment.get(index);
	}

	@Override
	public int getCount() {
		return mListFragment.size();
	}

}
