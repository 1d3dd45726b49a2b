package com.smart.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over its own list, filled through appendToList. Subclasses build the rows in getExView;
 * onReachBottom is called when the last row is shown.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	/**
	 * Owned by the adapter; appendToList copies the given items in, so the caller can reuse its
	 * list.
	 */
	private final List<T> mList = new ArrayList<T>();

	public void appendToList(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids do not survive clear or appendToList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Runs each time the last row is bound, rebinds included, so onReachBottom may be called
		// several times for the same row.
		if (position == mList.size() - 1) {
			onReachBottom();
		}
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	protected abstract void onReachBottom();
}
