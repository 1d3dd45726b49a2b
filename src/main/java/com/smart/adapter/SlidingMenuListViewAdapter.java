/*
 * Fills the sliding menu from two resource arrays, pairing the icon and the text at the same index
 * in each row. The row count comes from the icon array, so the text array needs at least as many
 * entries.
 */
package com.smart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.bengbu.R;

public class SlidingMenuListViewAdapter extends BaseAdapter {
	private Resources res;
	private String[] texts;
	private TypedArray imgs;
	private LayoutInflater mInflater;
	/**
	 * These two fields only hold the views of the row bound last. getView looks them up again on
	 * every call, so no state carries over between rows.
	 */
	private ImageView img;
	private TextView text;

	@SuppressLint("Recycle")
	public SlidingMenuListViewAdapter(Context context) {
		res = context.getResources();
		// 可以通过getResources().obtainTypedArray获得定义在array.xml中的Drawable数组
		imgs = res.obtainTypedArray(R.array.sliding_list_img);
		texts = res.getStringArray(R.array.sliding_list_text);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imgs.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.slidingmenu_listview_item, null);
		}
		img = (ImageView) convertView.findViewById(R.id.sm_item_img);
		text = (TextView) convertView.findViewById(R.id.sm_item_name);
		// 通过setBackground方法动态为ImageView控件设置Drawable
		img.setBackgroundDrawable(imgs.getDrawable(position));
		text.setText(texts[position]);
		return convertView;
	}
}
