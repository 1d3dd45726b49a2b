/*
 * Renders every News item in one single-image row layout, with author, title, comment count,
 * formatted post time, the first picture and a hot/top badge. getView inflates the row once, keeps
 * its child views in a holder set as the view's tag, and rebinds every field each time so reused
 * views show the current item. The list given to the constructor is kept by reference.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.bengbu.R;
import com.smart.entity.News;
import com.smart.tools.DateUtil;
import com.smart.tools.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapte_normal extends BaseAdapter{

	private Context context;
	/**
	 * The empty list is replaced by the constructor's argument, which getCount and getView index
	 * directly.
	 */
	private List<News> mListData = new ArrayList<News>();

	public HomeAdapte_normal(Context context,List<News> mDatas){
		this.context=context;
		mListData = mDatas;
	}


	@Override
	public int getCount() {  
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {

		// No item is exposed; callers index their own list to get the News for a row.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderSecond mViewHolderSecond=null;
		if(convertView==null){
			mViewHolderSecond=new ViewHolderSecond();
			// Inflating with a null parent drops the layout parameters declared on the layout's
			// root.
			convertView=LayoutInflater.from(context).inflate(R.layout.homepage_center_item, null);
			mViewHolderSecond.title=(TextView)convertView.findViewById(R.id.item_title);
			mViewHolderSecond.comment=(TextView)convertView.findViewById(R.id.item_hits);
			mViewHolderSecond.posttime=(TextView)convertView.findViewById(R.id.item_posttime);
			mViewHolderSecond.mImageView=(ImageView)convertView.findViewById(R.id.item_img);
			mViewHolderSecond.keyword=(TextView)convertView.findViewById(R.id.homepage_top_keywords);
			mViewHolderSecond.copyfrom=(TextView)convertView.findViewById(R.id.item_copyfrom);
			convertView.setTag(mViewHolderSecond);
		}else{
			mViewHolderSecond=(ViewHolderSecond) convertView.getTag();
		}


		mViewHolderSecond.copyfrom.setText(mListData.get(position).getAuthor());
		mViewHolderSecond.title.setText(mListData.get(position).getTitle());
		mViewHolderSecond.comment.setText(mListData.get(position).getComments()+"评论");
		String posttimeString1=DateUtil.getSubTime(mListData.get(position).getPosttime());
		mViewHolderSecond.posttime.setText(posttimeString1);
		// With no picture the image is cleared, so a recycled row does not keep the last row's
		// image.
		if(mListData.get(position).getPic()!=null&&mListData.get(position).getPic().size()>0){
			// Only the first picture is shown; a first entry of "" is still passed to
			// displayLarger.
			ImageUtil.displayLarger(mListData.get(position).getPic().get(0), mViewHolderSecond.mImageView);
		}else{
			ImageUtil.displayLarger("", mViewHolderSecond.mImageView);
		}

		// Same badge rules as the home list rows: levels 1 with istop 0 gives the hot label,
		// levels 0 with istop 1 gives the top label, both give the combined label, and neither
		// hides the badge.
		if(mListData.get(position).getLevels()==1||mListData.get(position).getIstop()==1){
			if(mListData.get(position).getLevels()==1 && mListData.get(position).getIstop()==1){
				mViewHolderSecond.keyword.setText(" 置顶|热 ");
			}else if(mListData.get(position).getLevels()==1 && mListData.get(position).getIstop()==0){
				mViewHolderSecond.keyword.setText(" 热 ");
			}else{
				mViewHolderSecond.keyword.setText(" 置顶 ");
			}
			mViewHolderSecond.keyword.setVisibility(View.VISIBLE);
		}else{
			mViewHolderSecond.keyword.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holder for the views of one row, created with the row and kept as its tag.
	 */
	class ViewHolderSecond{
		public TextView title;
		public TextView comment;
		public TextView posttime;
		public ImageView mImageView;
		public TextView keyword;
		public TextView copyfrom;
	}
}
