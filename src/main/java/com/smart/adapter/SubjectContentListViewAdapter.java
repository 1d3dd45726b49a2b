/*
 * Fills each row from a SubjectContent item: its title, its post time formatted by
 * DateUtil.getSubTime, its read count after a text prefix, and its picture through
 * ImageUtil.displayLarger.
 */
package com.smart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.smart.bengbu.R;
import com.smart.entity.SubjectContent;
import com.smart.tools.DateUtil;
import com.smart.tools.ImageUtil;
import com.smart.tools.StringUtils;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

public class SubjectContentListViewAdapter extends
		SmartBaseAdapter<SubjectContent> {

	/**
	 * itemLayoutId must name a layout that holds every view id convert looks up.
	 */
	public SubjectContentListViewAdapter(Context context,
			List<SubjectContent> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, SubjectContent item) {
		helper.setText(R.id.homepage_sub_item_title, item.getTitle());
		helper.setText(R.id.item_posttime,
				DateUtil.getSubTime(item.getPosttime()));
		helper.setText(R.id.views_news, "阅读量:" + item.getHits());
		// With no picture URL the image view is cleared, so a recycled row does not show the
		// previous picture.
		if (item.getPicurl() != null && !StringUtils.isEmpty(item.getPicurl())) {
			ImageUtil.displayLarger(item.getPicurl(),
					(ImageView) helper.getView(R.id.homepage_sub_item_img));
		} else {
			ImageUtil.displayLarger("",
					(ImageView) helper.getView(R.id.homepage_sub_item_img));
		}
	}

}
