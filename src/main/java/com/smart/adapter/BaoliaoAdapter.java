/*
 * Renders a list of News items in five row layouts: row 0 is always a large headline image with
 * title, items whose own type is 3 get a full-width banner, items with three or more pictures get
 * a three-image row, items with a non-empty first picture get a single-image row, and the rest get
 * a text row with description. getItemViewType picks the layout for a position, and getView
 * inflates or reuses a view for it, keeps the child views in a holder stored as the view's tag,
 * then fills them from the item. The constructor's list is kept by reference, so later changes to
 * it appear after the list redraws. getViewTypeCount has to keep covering every value
 * getItemViewType returns.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.smart.bengbu.R;
import com.smart.entity.News;
import com.smart.tools.DateUtil;
import com.smart.tools.DeviceUtils;
import com.smart.tools.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class BaoliaoAdapter extends BaseAdapter{
	
	/**
	 * Display options for rounded corners of radius 6, cached on disk but not in memory; the rows
	 * below load their images through ImageUtil instead.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(false).cacheOnDisk(true)
	.displayer(new RoundedBitmapDisplayer(6)).build();
	
	private Context mContext;
	private List<News> mListData = new ArrayList<News>();
	
	
	
	public BaoliaoAdapter(Context context,List<News> list) {
		mContext = context;
		// Every other method indexes this caller-owned list directly, so a null list fails at
		// getCount and an out-of-range position fails at get.
		mListData = list;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// No item is exposed here; code that needs the News for a row has to index the list it
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type gets set; the other four stay null, and the
		// binding step below reads only the matching one.
		ViewHolderForth mViewHolderForth=null;
		ViewHolderThird mViewHolderThird=null;
		ViewHolderSecond mViewHolderSecond=null;
		ViewHolderFirst mViewHolderfirst=null;
		ViewHolderFifth mViewHolderFifth=null;
		// The list view hands back a convertView only from a row of the same type, so the tag cast
		// in the reuse branch matches the holder class built for that type.
		int type=getItemViewType(position);
		if(convertView==null){
			if(type==0){
				mViewHolderfirst=new ViewHolderFirst();
				// Inflating with a null parent drops the layout parameters declared on the
				// layout's root.
				convertView=LayoutInflater.from(mContext).inflate(R.layout.homepage_top_item, null);
				mViewHolderfirst.title=(TextView)convertView.findViewById(R.id.item_title);
				mViewHolderfirst.comment=(TextView)convertView.findViewById(R.id.item_hits);
				mViewHolderfirst.descrtion=(TextView)convertView.findViewById(R.id.item_descrtion);
				mViewHolderfirst.posttime=(TextView)convertView.findViewById(R.id.item_posttime);
				mViewHolderfirst.keyword=(TextView)convertView.findViewById(R.id.homepage_top_keywords);
				mViewHolderfirst.copyfrom=(TextView)convertView.findViewById(R.id.item_copyfrom);
				convertView.setTag(mViewHolderfirst);
			}else if(type==1){
			 	mViewHolderSecond=new ViewHolderSecond();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.homepage_center_item, null);
				mViewHolderSecond.title=(TextView)convertView.findViewById(R.id.item_title);
				mViewHolderSecond.comment=(TextView)convertView.findViewById(R.id.item_hits);
				mViewHolderSecond.posttime=(TextView)convertView.findViewById(R.id.item_posttime);
				mViewHolderSecond.mImageView=(ImageView)convertView.findViewById(R.id.item_img);
				mViewHolderSecond.keyword=(TextView)convertView.findViewById(R.id.homepage_top_keywords);
				mViewHolderSecond.copyfrom=(TextView)convertView.findViewById(R.id.item_copyfrom);
				convertView.setTag(mViewHolderSecond);
			}else if(type==2){
				mViewHolderThird=new ViewHolderThird();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.homepage_bottom_item, null);
				mViewHolderThird.mImageView1=(ImageView)convertView.findViewById(R.id.item_top1);
				mViewHolderThird.mImageView2=(ImageView)convertView.findViewById(R.id.item_top2);
				mViewHolderThird.mImageView3=(ImageView)convertView.findViewById(R.id.item_top3);
				mViewHolderThird.title=(TextView)convertView.findViewById(R.id.homepage_top_title);
				mViewHolderThird.comment=(TextView)convertView.findViewById(R.id.item_hits);
				mViewHolderThird.posttime=(TextView)convertView.findViewById(R.id.item_posttime);
				mViewHolderThird.keyword=(TextView)convertView.findViewById(R.id.homepage_top_keywords);
				mViewHolderThird.copyfrom=(TextView)convertView.findViewById(R.id.item_copyfrom);
				convertView.setTag(mViewHolderThird);
			}else if(type==3){
				mViewHolderForth=new ViewHolderForth();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.hompage_gg_layout, null);
				mViewHolderForth.mImageView1=(ImageView)convertView.findViewById(R.id.item_top1);
				// Banner height is screen width times 37/150 with integer division; a 1080 px wide
				// screen gives 1080*37/150 = 266. It is set only when the view is first made.
				mViewHolderForth.mImageView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DeviceUtils.getScreenWidth(mContext)*37/150));
				convertView.setTag(mViewHolderForth);
			}else if(type==4){
				mViewHolderFifth=new ViewHolderFifth();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.homepage_firstnews_layout, null);
				mViewHolderFifth.mImageView1=(ImageView)convertView.findViewById(R.id.item_top1);
				// A 16:9 image: on a 1080 px wide screen the height is 1080*9/16 = 607 after
				// integer division.
				mViewHolderFifth.mImageView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DeviceUtils.getScreenWidth(mContext)*9/16));
				mViewHolderFifth.title=(TextView)convertView.findViewById(R.id.homepage_top_title);
				convertView.setTag(mViewHolderFifth);
			}		
		}else{
			// Reuse path: the holder saved as the tag replaces all findViewById lookups.
			if(type==0){
				mViewHolderfirst=(ViewHolderFirst) convertView.getTag();
			}else if(type==1){
				mViewHolderSecond=(ViewHolderSecond) convertView.getTag();
			}else if(type==2){
				mViewHolderThird=(ViewHolderThird) convertView.getTag();
			}else if(type==3){
				mViewHolderForth=(ViewHolderForth) convertView.getTag();
			}else if(type==4){
				mViewHolderFifth=(ViewHolderFifth) convertView.getTag();
			}			
		}
		
	    // Binding runs on both new and reused views, so every field set here overwrites what the
	    // view showed for its earlier row.
	    if(type==0){
	    	mViewHolderfirst.copyfrom.setText(mListData.get(position).getAuthor());
			mViewHolderfirst.title.setText(mListData.get(position).getTitle());
			mViewHolderfirst.comment.setText(mListData.get(position).getComments()+"评论");
			mViewHolderfirst.descrtion.setText(mListData.get(position).getDescription());
			String posttimeString=DateUtil.getSubTime(mListData.get(position).getPosttime());
			mViewHolderfirst.posttime.setText(posttimeString);
			// Badge rules: levels 1 with istop 1 gives the combined label, levels 1 with istop 0
			// gives the hot label, and every other case reaching the last branch (istop 1 without
			// levels 1, or levels 1 with istop outside 0 and 1) gives the top label. Otherwise the
			// badge is set GONE so a reused view does not keep it.
			if(mListData.get(position).getLevels()==1||mListData.get(position).getIstop()==1){
				if(mListData.get(position).getLevels()==1 && mListData.get(position).getIstop()==1){
					mViewHolderfirst.keyword.setText(" 置顶|热 ");
				}else if(mListData.get(position).getLevels()==1 && mListData.get(position).getIstop()==0){
					mViewHolderfirst.keyword.setText(" 热 ");
				}else{
					mViewHolderfirst.keyword.setText(" 置顶 ");
				}
				mViewHolderfirst.keyword.setVisibility(View.VISIBLE);
			}else{
				mViewHolderfirst.keyword.setVisibility(View.GONE);
			}
	    }else if(type==1){
	    	mViewHolderSecond.copyfrom.setText(mListData.get(position).getAuthor());
	    	mViewHolderSecond.title.setText(mListData.get(position).getTitle());
	    	mViewHolderSecond.comment.setText(mListData.get(position).getComments()+"评论");
	    	String posttimeString1=DateUtil.getSubTime(mListData.get(position).getPosttime());
	    	mViewHolderSecond.posttime.setText(posttimeString1);
			// Type 1 is chosen only when the picture list is non-empty and its first entry is not
			// "", so get(0) is in range.
			ImageUtil.displayLarger(mListData.get(position).getPic().get(0), mViewHolderSecond.mImageView);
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
	    }else if(type==2){
	    	mViewHolderThird.copyfrom.setText(mListData.get(position).getAuthor());
	    	// Type 2 means at least three pictures, so indices 0 to 2 exist; any further pictures
	    	// are not shown.
	    	ImageUtil.displayLarger(mListData.get(position).getPic().get(0), mViewHolderThird.mImageView1);
	    	ImageUtil.displayLarger(mListData.get(position).getPic().get(1), mViewHolderThird.mImageView2);
	    	ImageUtil.displayLarger(mListData.get(position).getPic().get(2), mViewHolderThird.mImageView3);
	    	mViewHolderThird.title.setText(mListData.get(position).getTitle());
	    	mViewHolderThird.comment.setText(mListData.get(position).getComments()+"评论");
	    	String posttimeString2=DateUtil.getSubTime(mListData.get(position).getPosttime());
	    	mViewHolderThird.posttime.setText(posttimeString2);
			if(mListData.get(position).getLevels()==1||mListData.get(position).getIstop()==1){
				if(mListData.get(position).getLevels()==1 && mListData.get(position).getIstop()==1){
					mViewHolderThird.keyword.setText(" 置顶|热 ");
				}else if(mListData.get(position).getLevels()==1 && mListData.get(position).getIstop()==0){
					mViewHolderThird.keyword.setText(" 热 ");
				}else{
					mViewHolderThird.keyword.setText(" 置顶 ");
				}
				mViewHolderThird.keyword.setVisibility(View.VISIBLE);
			}else{
				mViewHolderThird.keyword.setVisibility(View.GONE);
			}
	    }else if(type==3){
	    	// Type 3 comes from the item type alone, so the picture list may be empty; an empty one
	    	// clears the image.
	    	ImageUtil.displayGG(mListData.get(position).getPic().isEmpty() ? "" : mListData.get(position).getPic().get(0), mViewHolderForth.mImageView1);
	    }else if(type==4){
	    	// The headline row shows only the title and one image, with no author, time, count or
	    	// badge.
	    	mViewHolderFifth.title.setText(mListData.get(position).getTitle());
	    	// Row 0 is always type 4 whatever its content, so its picture list may be empty too.
	    	ImageUtil.displayLarger(mListData.get(position).getPic().isEmpty() ? "" : mListData.get(position).getPic().get(0), mViewHolderFifth.mImageView1);
	    }
		return convertView;
	}
	
	@Override  
	public int getItemViewType(int position)  
	{  
	    // The checks run in order, and the first match wins: position 0 with five pictures still
	    // gives 4, an item of type 3 with three pictures gives 3, two pictures give 1 only if the
	    // first is not "", and a list whose first picture is "" gives 0.
	    int type=0;
		if(position==0){
	    	type=4;
	    }else if(mListData.get(position).getType()==3){
	    	type=3;
	    }
		else if(mListData.get(position).getPic().size()>=3){
	    	type=2;
	    }
		else if(mListData.get(position).getPic().size()>0 && !mListData.get(position).getPic().get(0).equals("")){
	    	type=1;
	    }else{
	    	type=0;
	    }
	    return type;  
	}  
	@Override  
	public int getViewTypeCount()  
	{  
	    // Valid types run from 0 to 4, so this count is 5.
	    return 5;  
	} 
	
	/**
	 * Holder for the text row (type 0), the only layout with a description.
	 */
	private class ViewHolderFirst{
		public TextView title;
		public TextView comment;
		public TextView descrtion;
		public TextView posttime;
		public TextView keyword;
		public TextView copyfrom;
	}
	
	/**
	 * Holder for the single-image row (type 1).
	 */
	private class ViewHolderSecond{
		public TextView title;
		public TextView comment;
		public TextView posttime;
		public ImageView mImageView;
		public TextView keyword;
		public TextView copyfrom;
	}
	
	/**
	 * Holder for the three-image row (type 2).
	 */
	private class ViewHolderThird{
		public TextView title;
		public TextView comment;
		public TextView posttime;
		public ImageView mImageView1;
		public ImageView mImageView2;
		public ImageView mImageView3;
		public TextView keyword;
		public TextView copyfrom;
	}
	/**
	 * Holder for the banner row (type 3), which has only the image.
	 */
	private class ViewHolderForth{
		public ImageView mImageView1;
	}
	
	/**
	 * Holder for the headline row at position 0 (type 4).
	 */
	private class ViewHolderFifth{
		public ImageView mImageView1;
		public TextView title;
	}
	
	@SuppressWarnings("unused")
	private void startToShowContent(News item){		
	}
	
}
