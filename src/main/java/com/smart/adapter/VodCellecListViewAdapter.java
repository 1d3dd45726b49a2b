/*
 * Shows News items as rows with a picture, title and description, on top of AdapterBase; the
 * constructor passes the list to it through appendToList. getExView inflates the row layout once
 * per new view and caches its child views in a ViewHolder on the tag. The picture is the item's
 * first URL loaded with ImageLoader, or the default drawable when that URL is missing.
 */
package com.smart.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.smart.adapter.base.AdapterBase;
import com.smart.bengbu.R;
import com.smart.entity.News;

import java.util.List;

public class VodCellecListViewAdapter extends AdapterBase<News>{
	private LayoutInflater inflater;

	public VodCellecListViewAdapter(Activity activity,List<News> list){
		inflater = activity.getLayoutInflater();
		appendToList(list);
	}
	/**
	 * Shows a placeholder while loading and the default drawable on failure, caches on disk only,
	 * and rounds the corners with a radius of 6.
	 */
	private DisplayImageOptions type_normal_options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.img_loading_normal)
	.showImageOnFail(R.drawable.vod_default)
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.displayer(new RoundedBitmapDisplayer(6))
	.build();
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.vod_news_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.common_load_image);
			holder.title = (TextView)convertView.findViewById(R.id.vod_title);
			holder.description = (TextView)convertView.findViewById(R.id.vod_description);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		News item = (News)getItem(position);
		
		String strTitle = item.getTitle();
		String strDesription = item.getDescription();
		
		holder.title.setText(strTitle);
		holder.description.setText(strDesription);
		
		//显示图片
		if(item.getPic().size() > 0){
			String strPicUrl = item.getPic().get(0);
			if(strPicUrl != null && strPicUrl.length() != 0){
				ImageLoader.getInstance().displayImage(strPicUrl, holder.img, type_normal_options);
			}else{
				holder.img.setImageResource(R.drawable.vod_default);
			}
		}else{
			holder.img.setImageResource(R.drawable.vod_default);
		}
		
		return convertView;
	}

	@Override
	protected void onReachBottom() {
		
	}
	
	private class ViewHolder{
		ImageView img;
		TextView title;
		TextView description;
	}
}
