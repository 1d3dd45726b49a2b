package com.telrofen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list (changes show after notifyDataSetChanged): every row
 * is inflated from itemLayoutId and filled by convert.
 */
public abstract class SmartBaseAdapter<T> extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list itself is kept. It must not be null, because getCount reads its size.
	 */
	private List<T> mDatas;
	private int mItemLayoutId;
	/** The position of the row convert is filling. */
	protected int curPosition;

	public SmartBaseAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not follow its item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Set just before convert. Outside convert it holds the last position built, not any
		// particular row.
		curPosition = position;
		SmartViewHolder helper = SmartViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(helper, getItem(position));
		return helper.getConvertView();
	}

	public abstract void convert(SmartViewHolder helper, T item);
}
