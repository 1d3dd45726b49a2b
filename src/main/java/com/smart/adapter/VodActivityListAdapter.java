/*
 * Binds Subject items to rows in which votemark chooses a group heading with its icon and colour,
 * a vote status line, and the picture. A group heading is shown on only one row per group. That
 * row is the first one bound while the group's static counter in VodActivityFragment is still 0,
 * and its position is then kept in positions so the heading shows again when that row is rebound.
 * The counters are shared static state that this class only increments and never resets.
 */
package com.smart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.smart.bengbu.R;
import com.smart.entity.Subject;
import com.smart.nettv.vod.VodActivityFragment;
import com.smart.tools.ImageUtil;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

public class VodActivityListAdapter extends SmartBaseAdapter<Subject> {

	private TextView mText;
	/**
	 * One slot per group, in the order votemark 1, 2, -1, 0; a value of -1 means no row holds that
	 * heading yet. For example, the first votemark-1 row at position 0 sees fristDoing 0, shows
	 * the heading and stores 0. A later votemark-1 row at position 3 sees a counter of 1 and a
	 * stored 0, so its heading stays hidden. Rebinding position 0 after scrolling shows the
	 * heading again.
	 */
	int[] positions = { -1, -1, -1, -1 };
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true).build();

	public VodActivityListAdapter(Context context, List<Subject> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * title and titleview are overwritten on each convert call and hold no state for any row.
	 */
	private TextView title;
	private ImageView titleview;

	@Override
	public void convert(SmartViewHolder helper, Subject item) {
		int votemark = item.getVotemark();
		title = (TextView) helper.getView(R.id.tv_titile);
		titleview = (ImageView) helper.getView(R.id.tv_title_background);
		if (votemark == 1) {
			title.setText("正在上演");
			if (VodActivityFragment.fristDoing == 0
					|| positions[0] == helper.getPosition()) {
				title.setVisibility(View.VISIBLE);
				title.setTextColor(Color.RED);
				titleview.setImageResource(R.drawable.ic_loding);
				titleview.setVisibility(View.VISIBLE);
				positions[0] = helper.getPosition();
			} else {
				title.setVisibility(View.GONE);
				titleview.setVisibility(View.GONE);
			}
			// The counter grows on every bind, not once per item, so after the first bind only the
			// stored position can bring the heading back.
			VodActivityFragment.fristDoing++;
		} else if (votemark == 2) {
			title.setText("即将上演");
			title.setTextColor(R.color.black);
			if (VodActivityFragment.fristSoon == 0
					|| positions[1] == helper.getPosition()) {
				title.setVisibility(View.VISIBLE);
				titleview.setVisibility(View.VISIBLE);
				titleview.setImageResource(R.drawable.ic_soon);
				title.setTextColor(0xFFB6F82D);
				positions[1] = helper.getPosition();
			} else {
				title.setVisibility(View.GONE);
				titleview.setVisibility(View.GONE);
			}
			VodActivityFragment.fristSoon++;
		} else if (votemark == -1) {
			title.setText("往期活动");
			title.setTextColor(R.color.gray_dark);
			if (VodActivityFragment.fristEnd == 0
					|| positions[2] == helper.getPosition()) {
				positions[2] = helper.getPosition();
				title.setTextColor(0xFFC9CACA);
				titleview.setVisibility(View.VISIBLE);
				titleview.setImageResource(R.drawable.ic_past);
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
				titleview.setVisibility(View.GONE);
			}
			VodActivityFragment.fristEnd++;
		} else if (votemark == 0) {
			title.setText("非投票活动");
			title.setTextColor(R.color.gray_dark);
			if (VodActivityFragment.fristactivity == 0
					|| positions[3] == helper.getPosition()) {
				positions[3] = helper.getPosition();
				title.setTextColor(0xFF6FBEDD);
				titleview.setVisibility(View.VISIBLE);
				titleview.setImageResource(R.drawable.ic_noactivity);
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
				titleview.setVisibility(View.GONE);
			}
			VodActivityFragment.fristactivity++;
		}
		helper.setText(R.id.activity_title, item.getTitle());
		mText = (TextView) helper.getView(R.id.activty_status);
		// Votemark 0 and any other value get an empty status, which clears text left over from a
		// recycled row.
		if (item.getVotemark() == -1) {
			mText.setText("投票结束");
			mText.setTextColor(0xFFC9CACA);
		} else if (item.getVotemark() == 1) {
			mText.setText("投票进行中");
			mText.setTextColor(Color.RED);
		} else if (item.getVotemark() == 2) {
			mText.setText("即将上演");
			mText.setTextColor(0xFFB6F82D);
		} else {
			mText.setText("");
		}
		ImageUtil.loadImage(item.getPicurl(),
				(ImageView) helper.getView(R.id.common_load_image), options,
				helper.getView(R.id.common_load_progressbar),R.drawable.vod_default);
	}
}
