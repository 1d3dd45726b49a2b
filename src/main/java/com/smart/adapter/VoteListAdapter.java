/*
 * Binds Vote items through SmartBaseAdapter's convert callback: title, formatted vote count and
 * picture per row. The abstract onClickVote leaves the voting action to subclasses.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.smart.bengbu.R;
import com.smart.entity.Vote;
import com.smart.tools.ImageUtil;
import com.smart.tools.StringUtils;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

public abstract class VoteListAdapter extends SmartBaseAdapter<Vote> {

	public VoteListAdapter(Context context, List<Vote> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, final Vote item) {
		helper.setText(R.id.vote_title, item.getTitle());
		// The count is shown after a colon and a tab, formatted by StringUtils.addNumber.
		helper.setText(R.id.vote_count, ":\t" + StringUtils.addNumber(item.getVotenum()));
		ImageUtil.loadImage(item.getPicUrl(), (ImageView) helper.getView(R.id.common_load_image), options,
				helper.getView(R.id.common_load_progressbar), R.drawable.vod_default);
		// Tags unique to each vote, e.g. id 7 gives "7tv" and "7pb", so this row's text and
		// spinner can be found by tag for that vote.
		helper.getView(R.id.send_vote_textview).setTag(item.getId() + "tv");
		helper.getView(R.id.send_vote_textview_progressbar).setTag(item.getId() + "pb");
		// The listener captures the final item. A click reports the Vote bound at that moment, and
		// each rebind replaces the listener.
		helper.getView(R.id.send_vote_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickVote(item);
			}
		});
	}

	public abstract void onClickVote(Vote selectVote);
	
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheInMemory(false)
    .cacheOnDisk(true)
    .build();

}
