package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smart.bengbu.Mygridview;
import com.smart.bengbu.R;
import com.smart.bengbu.ShowWapActivity;
import com.smart.entity.HomePageItem;
import com.smart.entity.HomePageSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row holds a section title and a grid of sub items that open a web page on tap.
 */
public class HomepageAdapter_vod extends BaseAdapter {

	private GridAdapter adapter;
	private List<HomePageItem> mListData = new ArrayList<HomePageItem>();
	private Context mContext;

	public HomepageAdapter_vod(Context context, List<HomePageItem> list) {
		mContext = context;
		mListData = list;
		
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int paramInt) {
		// Returns the position, not the item.
		return paramInt;
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(final int position, View paramView,
			ViewGroup paramViewGroup) {
		ViewHolderSecond mViewHolderSecond = null;
		if(paramView == null){
			mViewHolderSecond = new ViewHolderSecond();
			paramView = LayoutInflater.from(mContext).inflate(R.layout.homepage_vod_part, null);
			mViewHolderSecond.title = (TextView)paramView.findViewById(R.id.vod_part_title);
			mViewHolderSecond.mMygridview = (Mygridview)paramView.findViewById(R.id.vod_part_small_item);
			paramView.setTag(mViewHolderSecond);
		}else{
			mViewHolderSecond=(ViewHolderSecond) paramView.getTag();
		}
		mViewHolderSecond.title.setText(mListData.get(position).getName());
		// A new grid adapter and click listener are made on every bind, so a recycled row always
		// shows the current section.
		adapter = new GridAdapter(mContext, mListData.get(position).getListdata());
		mViewHolderSecond.mMygridview.setAdapter(adapter);	
		mViewHolderSecond.mMygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
				intent.setClass(mContext, ShowWapActivity.class);
				// The listener captures this row's position; arg2 is the tapped cell's index in
				// that section's list.
				intent.putExtra("send_string", mListData.get(position).getListdata().get(arg2).getJumpurl());
				intent.putExtra("send_title", mListData.get(position).getListdata().get(arg2).getTitle());
				mContext.startActivity(intent);
			}
		});	
		
		return paramView;
	}

	private void startToShowContent(HomePageSubItem item) {

	}

	class ViewHolderSecond {
		TextView title;
		Mygridview mMygridview;
	}
}
