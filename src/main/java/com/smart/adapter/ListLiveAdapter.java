/*
 * Binds a list of news items to three row layouts: a blank placeholder, a titled picture and a
 * full-width banner image. getItemViewType picks the layout for each position, and getView uses
 * that type both to inflate a new row and to cast the tag of a recycled row to the matching
 * holder. Picture and banner heights are computed from the screen width when a row is first
 * inflated. Images are loaded through ImageUtil from the first entry of each item's picture list.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.bengbu.R;
import com.smart.entity.News;
import com.smart.tools.DeviceUtils;
import com.smart.tools.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Act 首页适配器 
 */

public class ListLiveAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set to the caller's own list in the constructor, not a copy, so changes the caller makes
	 * appear after a data-set change notice.
	 */
	private List<News> mListData=new ArrayList<News>();
	

	public ListLiveAdapter(Context context,List<News> mDatas) {
		this.context = context;
		  this.mListData=mDatas;	  
	}

	public int getCount() {
		return mListData.size();
	}

	public Object getItem(int position) {
		return mListData.get(position );
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolderFirst mViewHolderFirst=null;
		ViewHolderSecond mViewHolderSecond = null;
		ViewHolderForth mViewHolderForth=null;
		// This one value decides which layout is inflated and which holder class a recycled view's
		// tag is cast to.
		int type = getItemViewType(position);
		
		if (contentView == null) {
			if(type==0){
				mViewHolderFirst= new ViewHolderFirst();
				contentView = LayoutInflater.from(context).inflate(R.layout.null_item, null);	
				contentView.setTag(mViewHolderFirst);
				
			}else if (type==1) {
				mViewHolderSecond = new ViewHolderSecond();
				contentView = LayoutInflater.from(context).inflate(R.layout.subject_listview_item, null);	
				
				mViewHolderSecond.title = (TextView) contentView.findViewById(R.id.subject_large_tv);
				mViewHolderSecond.mImageView= (ImageView) contentView.findViewById(R.id.subject_large_iv);
				// Integer math: on a 1080-pixel-wide screen the width is 1060, 1060/16 = 66, and
				// 66*9 gives a 594-pixel image height, close to 16:9.
				int mCanvasWidth = DeviceUtils.getScreenWidth(context)-20;
				RelativeLayout.LayoutParams viewlayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, mCanvasWidth/16*9);
				mViewHolderSecond.mImageView.setLayoutParams(viewlayoutParams);	
				contentView.setTag(mViewHolderSecond);	
				
			}else {
				mViewHolderForth = new ViewHolderForth();	
				contentView = LayoutInflater.from(context).inflate(R.layout.hompage_gg_layout, null);	
				mViewHolderForth.mImageView1 = (ImageView) contentView.findViewById(R.id.item_top1);
				
				//设置广告图片的高度
				int mCanvasWidth = DeviceUtils.getScreenWidth(context);
				RelativeLayout.LayoutParams viewlayoutParams2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, mCanvasWidth*37/150);
				mViewHolderForth.mImageView1.setLayoutParams(viewlayoutParams2);
				contentView.setTag(mViewHolderForth);	
			}	
		} else {
			// The cast holds because the ListView only passes back a view of the same type, kept
			// in a separate pool for each value below getViewTypeCount.
			if(type==0){
				mViewHolderFirst =  (ViewHolderFirst) contentView.getTag();

			}else if (type==1) {	
				mViewHolderSecond =  (ViewHolderSecond) contentView.getTag();	
				
			}else{
				mViewHolderForth =   (ViewHolderForth) contentView.getTag();	
			}
		}
		    if(type==0){
		    	// 首项为占位视图，无需绑定数据
		    }else if(type==1) {		    	  	
						mViewHolderSecond.title.setText(mListData.get(position).getTitle());
						
					// With no pictures, an empty address is still passed to the loader so the
					// image view is always handed a value for this row.
					if(mListData.get(position).getPic()!=null&&mListData.get(position).getPic().size()>=1){	 
					   ImageUtil.displayImageNormal(mListData.get(position).getPic().get(0), mViewHolderSecond.mImageView);
					}else{
						ImageUtil.displayImageNormal("", mViewHolderSecond.mImageView);
					}
		    }else {
			      ImageUtil.displayGG(mListData.get(position).getPic().get(0), mViewHolderForth.mImageView1);
		   }

		return contentView;
	}
	
	private class ViewHolderFirst {

	}		
	
	private class ViewHolderSecond {
		public TextView title;	
		public ImageView mImageView;

	}	
	
	private class ViewHolderForth {
	public ImageView mImageView1;

	}	

	
	@Override
	public int getItemViewType(int position) {
		if(position==0){
			return 0;
			
		}else if(mListData.get(position).getType()==3){
			return 2;
			
		}else {
		   return 1;
		}
	}
	
	
	
	@Override
	public int getViewTypeCount() {
		return 3;		
	}

}
