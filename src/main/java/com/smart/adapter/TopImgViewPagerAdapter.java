package com.smart.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Banner pages of the home list header. The caller builds the page views (picture and title,
 * with their click listener) in the list it passed and refills that same list.
 */
public class TopImgViewPagerAdapter extends PagerAdapter {
	private List<View> mListViews;

	public TopImgViewPagerAdapter(List<View> list) {
		// The list is held, not copied; after the caller refills it, notifyDataSetChanged must be
		// called so getCount matches.
		mListViews = list;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is removed from the container only and stays in the list, to be added again
		// later.
		container.removeView((View) object);
	}
}
