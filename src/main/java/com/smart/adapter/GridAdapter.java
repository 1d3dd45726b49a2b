package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.bengbu.R;
import com.smart.entity.HomePageSubItem;
import com.smart.tools.ImageUtil;

import java.util.List;

/**
 * Cells of one 云服务 section: icon and name. Taps are handled by the grid's item click listener.
 */
public class GridAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomePageSubItem> mListData;

	public GridAdapter(Context context, List<HomePageSubItem> list) {
		mContext = context;
		mListData = list;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_grid_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.service_grid_icon);
			holder.title = (TextView) convertView.findViewById(R.id.service_grid_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomePageSubItem item = mListData.get(position);
		holder.title.setText(item.getTitle());
		ImageUtil.displayImageNormal(item.getPicurl(), holder.icon);
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
