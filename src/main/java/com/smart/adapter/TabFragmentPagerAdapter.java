/*
 * Hands a fixed list of fragments to a ViewPager, one page per list entry in list order.
 */
package com.smart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentsList;

	/**
	 * This constructor leaves the fragment list null, so getItem and getCount throw a
	 * NullPointerException; nothing in this class sets the list afterwards.
	 */
	public TabFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public TabFragmentPagerAdapter(FragmentActivity fa, List<Fragment> fragments) {
		super(fa.getSupportFragmentManager());
		this.fragmentsList = fragments; 
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

}
