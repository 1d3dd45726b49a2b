/*
 * Fills each live-channel row with its title and a rounded picture loaded through ImageUtil, with
 * a progress bar and a default image.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.smart.bengbu.R;
import com.smart.entity.Live;
import com.smart.tools.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

public class LiveListViewAdapter extends SmartBaseAdapter<Live> {
	/**
	 * One options object serves every row: images are cached on disk but not in memory and drawn
	 * with corners rounded by a radius of 6.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.displayer(new RoundedBitmapDisplayer(6))
	.build();
	
	public LiveListViewAdapter(Context context, List<Live> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, Live item) {
		helper.setText(R.id.channel_title, item.getTitle());
		ImageView mBigImg = (ImageView) helper.getView(R.id.common_load_image);
		// The progress bar view and the vod_default drawable go to the loader along with the
		// picture address.
		ImageUtil.loadImage(item.getPicurl(), mBigImg, options, helper.getView(R.id.common_load_progressbar), R.drawable.vod_default);
	}
}
