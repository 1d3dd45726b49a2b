/*
 * Created by get when the list passes no recycled row: the constructor inflates the layout and
 * stores the holder as the row's tag. For a recycled row, get reads that tag back and updates the
 * position. getView looks each child id up with findViewById once and then serves it from mViews.
 * The setters return the holder so calls can be chained.
 */
package com.telrofen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row view of a SmartBaseAdapter and caches the child views looked up by id. A
 * recycled row keeps its holder; only the position changes.
 */
public class SmartViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private SmartViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder when the row returns as convertView. A convertView
		// not made here carries no such tag.
		mConvertView.setTag(this);
	}

	static SmartViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		SmartViewHolder holder = convertView == null ? new SmartViewHolder(context, parent, layoutId)
				: (SmartViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is stored as null, and the next call searches again.
			mViews.put(viewId, view);
		}
		// Unchecked: the caller's type must match the view, or a ClassCastException is thrown
		// where the result is used.
		return (T) view;
	}

	public SmartViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public SmartViewHolder setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

	public SmartViewHolder setImageDrawable(int viewId, Drawable drawable) {
		((ImageView) getView(viewId)).setImageDrawable(drawable);
		return this;
	}

	public SmartViewHolder setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}
}
