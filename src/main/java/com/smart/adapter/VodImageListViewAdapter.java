/*
 * Fills each row from an ImageNews item: its description as the title, its time, and its hit count
 * after a text prefix. Its picture is loaded by ImageUtil.loadImage with a progress view and a
 * default drawable, caching on disk only.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.smart.bengbu.R;
import com.smart.entity.ImageNews;
import com.smart.tools.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

public class VodImageListViewAdapter extends SmartBaseAdapter<ImageNews> {

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true).build();

	public VodImageListViewAdapter(Context context, List<ImageNews> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, ImageNews item) {
		// A null item leaves the row's views unchanged, so a recycled row keeps what it showed
		// before.
		if (item != null){
			helper.setText(R.id.vod_image_list_item_title_new,
					item.getDescription());
			helper.setText(R.id.vod_image_list_item_time,
					item.getTime());
			helper.setText(R.id.vod_image_list_item_hits,
					"点击:" +item.getHits());
		ImageUtil.loadImage(item.getPicurl(), (ImageView) helper.getView(R.id.common_load_image), options,
				helper.getView(R.id.common_load_progressbar),
				R.drawable.vod_first_default);
		}
	}
}
