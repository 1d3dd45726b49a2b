/*
 * Shows a list of news items as either a titled picture or a full-width banner. getItemViewType
 * chooses the layout from the item's type, and getView inflates it or reuses a recycled row whose
 * tag holds the matching holder. Image heights are fixed from the screen width at inflation time,
 * and the first picture of each item is loaded through ImageUtil.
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
 * @Act 专题列表适配器 
 */

public class ListsubjectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced by the caller's list in the constructor, so both share one list.
	 */
	private List<News> mListData=new ArrayList<News>();

	public ListsubjectAdapter(Context context,List<News> mDatas) {
		this.context = context;
		  this.mListData=mDatas;	  
	}

	public int getCount() {
		return mListData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolderSecond mViewHolderSecond = null;
		ViewHolderForth mViewHolderForth=null;
		// Chooses the layout to inflate and the holder class to cast a recycled tag to.
		int type = getItemViewType(position);
		
		if (contentView == null) {
			if(type==0){
				mViewHolderSecond = new ViewHolderSecond();			
				contentView = LayoutInflater.from(context).inflate(R.layout.subject_listview_item, null);	
				
				mViewHolderSecond.title = (TextView) contentView.findViewById(R.id.subject_large_tv);
				mViewHolderSecond.mImageView= (ImageView) contentView.findViewById(R.id.subject_large_iv);
				// Integer math: a 720-pixel screen gives 700, 700/16 = 43, and 43*9 = 387 pixels
				// of height.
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
			if(type==0){
				mViewHolderSecond =  (ViewHolderSecond) contentView.getTag();	
			}else{
				mViewHolderForth =   (ViewHolderForth) contentView.getTag();	
			}
		}
		    if(type==0){		    
						mViewHolderSecond.title.setText(mListData.get(position).getTitle());
						
					// Items with a null or empty picture list still pass an empty address to the
					// loader.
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
	
	private class ViewHolderSecond {
		public TextView title;	
		public ImageView mImageView;

	}	
	
	private class ViewHolderForth {
	public ImageView mImageView1;

	}	
	@Override
	public int getItemViewType(int position) {
		if(mListData.get(position).getType()==3){
			return 1;
		}else {
			
			return 0;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;		
	}

}
