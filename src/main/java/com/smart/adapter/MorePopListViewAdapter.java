/*
 * Fills a popup menu list with a text label and an icon per row. Icons come from a resource array;
 * row 2 instead shows a "collected" icon while the collection flag is on.
 */
package com.smart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;

import com.smart.bengbu.R;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

public class MorePopListViewAdapter extends SmartBaseAdapter<String> {

	private TypedArray imgs;
	private boolean isCollection = false;

	@SuppressLint("Recycle")
	public MorePopListViewAdapter(Context context, List<String> mDatas,
			int itemLayoutId,int imgArrayId,boolean isHide) {
		super(context, mDatas, itemLayoutId);
		// The resource array is read once here and kept for the adapter's lifetime.
		imgs = context.getResources().obtainTypedArray(imgArrayId);
	}

	@Override
	public void convert(SmartViewHolder helper, String item) {
		helper.setText(R.id.more_singleplayer_pop_text, item);
		// Row 2 is the only one whose icon depends on the collection flag.
		if(helper.getPosition()==2&&isCollection){
			helper.setImageResource(R.id.more_singleplayer_pop_image, R.drawable.bottom_bar_collect_ok);
		}else{
			helper.setImageDrawable(R.id.more_singleplayer_pop_image, imgs.getDrawable(curPosition));
		}
	}

	/**
	 * Redraws the list so row 2 picks up the new icon.
	 */
	public void setCollection(boolean isCollection){
		this.isCollection = isCollection;
		notifyDataSetChanged();
		
	}
}
