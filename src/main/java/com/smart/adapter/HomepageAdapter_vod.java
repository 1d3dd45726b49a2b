/*
 * Lists HomePageItem sections, each row showing the section name above a Mygridview of its
 * HomePageSubItem entries, filled by a GridAdapter. Tapping a cell starts ShowWapActivity with
 * that entry's jump URL under "send_string" and its title under "send_title". getView builds a new
 * GridAdapter and click listener every time a row is bound, so a reused row always points at its
 * current section.
 */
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

public class HomepageAdapter_vod extends BaseAdapter {

	/**
	 * Holds only the GridAdapter most recently made in getView, one section's at a time.
	 */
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
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the HomePageItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolderSecond mViewHolderSecond = null;
		if(convertView == null){
			mViewHolderSecond = new ViewHolderSecond();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_vod_part, null);
			mViewHolderSecond.title = (TextView)convertView.findViewById(R.id.vod_part_title);
			mViewHolderSecond.mMygridview = (Mygridview)convertView.findViewById(R.id.vod_part_small_item);
			convertView.setTag(mViewHolderSecond);
		}else{
			mViewHolderSecond=(ViewHolderSecond) convertView.getTag();
		}
		mViewHolderSecond.title.setText(mListData.get(position).getName());
		// A new grid adapter is made on every bind, so scrolling rebuilds each section's grid
		// contents.
		adapter = new GridAdapter(mContext, mListData.get(position).getListdata());
		mViewHolderSecond.mMygridview.setAdapter(adapter);	
		mViewHolderSecond.mMygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridView, View view, int cellPosition,
					long id) {
				Intent intent=new Intent();
				intent.setClass(mContext, ShowWapActivity.class);
				// The listener captures this row's position; cellPosition is the tapped cell's
				// index in that section's list.
				intent.putExtra("send_string", mListData.get(position).getListdata().get(cellPosition).getJumpurl());
				intent.putExtra("send_title", mListData.get(position).getListdata().get(cellPosition).getTitle());
				mContext.startActivity(intent);
			}
		});	
		
		return convertView;
	}

	private void startToShowContent(HomePageSubItem item) {

	}

	/**
	 * Holder for the section title and grid, created with the row and kept as its tag.
	 */
	class ViewHolderSecond {
		TextView title;
		Mygridview mMygridview;
	}
}
