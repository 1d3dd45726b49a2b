/*
 * Lists the programs of a live channel, colouring each row by its broadcast state and whether it
 * is the one now playing. getView animates rows in as they first appear while scrolling down,
 * tracking the highest animated position. changeData marks exactly one program as playing and
 * redraws the list.
 */
package com.smart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.smart.bengbu.R;
import com.smart.entity.LiveProgram;
import com.smart.tools.AnimationBuilde;

import java.util.List;

public class LivePlayerListViewAdapter extends BaseAdapter implements View.OnClickListener{

	private List<LiveProgram> mList;
	private LayoutInflater mInflater;

	//listview的引用
	private ListView mListView;
	// 第一次动画的位置
	private int mFirstAnimatedPosition = -1;
	//最后一次动画的位置
	private int mLastAnimatedPosition;
	//动画开始的时间
	private long mAnimationStartMillis = -1;

	public LivePlayerListViewAdapter(Context ctx, List<LiveProgram> list,ListView mListView) {
		this.mList = list;
		this.mListView = mListView;
		mInflater = LayoutInflater.from(ctx);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.live_player_list_item, null);
			holder.playName = (TextView) convertView.findViewById(R.id.play_program_name);
			holder.playTime = (TextView) convertView.findViewById(R.id.play_time);
			holder.playState = (TextView) convertView.findViewById(R.id.play_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Scrolling back up shows earlier rows without animation, because their positions are not
		// above the stored maximum.
		if (position > mLastAnimatedPosition) {
			if (mFirstAnimatedPosition == -1) {
				//设置第一次动画的位置
				mFirstAnimatedPosition = position;
			}
			AnimatorSet animSet = AnimationBuilde.buildShowAnimatorList(parent,mListView, convertView,
					mAnimationStartMillis,mLastAnimatedPosition,mFirstAnimatedPosition);
			animSet.start();
			//更新最后一次动画的位置
			mLastAnimatedPosition = position;
		}
		LiveProgram live = mList.get(position);
		
		int textColor;
		String textState;
		// State 0 reads as replay and 1 as live, both red with a "now" prefix while playing and
		// black otherwise; state 3 is a grey replay, any other state a grey "waiting".
		if (live.getState() == 0) {
			if (live.isPlaying()) {
				textColor = Color.RED;
				textState = "正在回播";
			} else {
				textColor = Color.BLACK;
				textState = "回播";
			}
		} else if (live.getState() == 1) {
			if (live.isPlaying()) {
				textColor = Color.RED;
				textState = "正在直播";
			} else {
				textColor = Color.BLACK;
				textState = "直播";
			}
		} else if (live.getState() == 3) {
			textColor = Color.GRAY;
			textState = "回播";
		}else {
			textColor = Color.GRAY;
			textState = "等待";
		}
		
		holder.playName.setTextColor(textColor);
		holder.playName.setText(live.getName());
		
		holder.playTime.setTextColor(textColor);
		holder.playTime.setText(live.getTime());
		
		holder.playState.setTextColor(textColor);
		holder.playState.setText(textState);
		// The tag keeps the row's position on the state label.
		holder.playState.setTag(position);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 播放的位置
	 * @param pos
	 */
	public void changeData(int pos){
		// Clears the flag on every other row and sets it on pos; a pos outside the list leaves no
		// row playing.
		for (int i = 0 ; i < mList.size() ; i++) {
			if (mList.get(i).isPlaying() && i != pos) {
				mList.get(i).setPlaying(false);
			}else if (!mList.get(i).isPlaying() && i == pos) {
				mList.get(i).setPlaying(true);
			}
		}
		// Redraws the rows so the red highlight follows the new playing item.
		notifyDataSetChanged();
	}
	class Holder {
		TextView playName;
		TextView playState;
		TextView playTime;
	}

}
