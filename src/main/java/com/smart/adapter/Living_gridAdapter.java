package com.smart.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.smart.bengbu.R;
import com.smart.bengbu.ShowWapActivity;
import com.smart.entity.News;
import com.smart.tools.ImageUtil;
import com.smart.tools.ToastHelper;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * Cells of the 在直播 header grid: picture and title. A tap opens the item's page in
 * ShowWapActivity, as a tap on a row of the list below does.
 */
public class Living_gridAdapter extends SmartBaseAdapter<News> {
	private Context mContext;

	public Living_gridAdapter(Context context, List<News> list) {
		super(context, list, R.layout.living_grid_item);
		// Kept to start ShowWapActivity from the click listener.
		mContext = context;
	}

	@Override
	public void convert(SmartViewHolder helper, final News item) {
		helper.setText(R.id.living_grid_title, item.getTitle());
		// With no picture "" is still loaded, so a recycled cell does not keep the old picture.
		ImageUtil.displayImageNormal(item.getPic() != null && item.getPic().size() > 0 ? item.getPic().get(0) : "",
				(ImageView) helper.getView(R.id.living_grid_image));
		// The listener is set again on every bind, so a recycled cell opens the item it now shows
		// and not an earlier one.
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of -1 marks a missing item, as in the list below the grid.
				if (item.getId() == -1) {
					ToastHelper.showToastShort("内容不存在");
					return;
				}
				// The page address goes in "send_string" and the title in "send_title".
				Intent intent = new Intent(mContext, ShowWapActivity.class);
				intent.putExtra("send_string", item.getJumpurl());
				intent.putExtra("send_title", item.getTitle());
				mContext.startActivity(intent);
			}
		});
	}
}
