package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.bengbu.R;
import com.smart.bengbu.ShowWapActivity;
import com.smart.entity.News;
import com.smart.tools.ImageUtil;
import com.smart.tools.ToastHelper;

import java.util.List;

/**
 * Cells of the 在直播 header grid: picture and title. A tap opens the item's page in
 * ShowWapActivity, as a tap on a row of the list below does.
 */
public class Living_gridAdapter extends BaseAdapter {
	private Context mContext;
	private List<News> mListData;

	public Living_gridAdapter(Context context, List<News> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.living_grid_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.living_grid_image);
			holder.title = (TextView) convertView.findViewById(R.id.living_grid_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final News item = mListData.get(position);
		holder.title.setText(item.getTitle());
		// With no picture "" is still loaded, so a recycled cell does not keep the old picture.
		if (item.getPic() != null && item.getPic().size() > 0) {
			ImageUtil.displayImageNormal(item.getPic().get(0), holder.image);
		} else {
			ImageUtil.displayImageNormal("", holder.image);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of -1 marks a missing item, as in the list below the grid.
				if (item.getId() == -1) {
					ToastHelper.showToastShort("内容不存在");
					return;
				}
				Intent intent = new Intent(mContext, ShowWapActivity.class);
				intent.putExtra("send_string", item.getJumpurl());
				intent.putExtra("send_title", item.getTitle());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView title;
	}
}
