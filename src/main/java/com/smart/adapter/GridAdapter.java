package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.bengbu.R;
import com.smart.entity.HomePageSubItem;
import com.smart.tools.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

/**
 * Cells of one 云服务 section: icon and name. Taps are handled by the grid's item click listener.
 */
public class GridAdapter extends SmartBaseAdapter<HomePageSubItem> {

	/**
	 * Every cell is inflated from service_grid_item; convert fills one cell from its item.
	 */
	public GridAdapter(Context context, List<HomePageSubItem> list) {
		super(context, list, R.layout.service_grid_item);
	}

	@Override
	public void convert(SmartViewHolder helper, HomePageSubItem item) {
		helper.setText(R.id.service_grid_title, item.getTitle());
		// The icon is loaded on every bind, so a recycled cell shows the new item's picture.
		ImageUtil.displayImageNormal(item.getPicurl(), (ImageView) helper.getView(R.id.service_grid_icon));
	}
}
