/*
 * Fills each Comment row through SmartBaseAdapter's convert callback: a head image picked at
 * random from five drawables, the username passed through StringUtils.hidePhoneNumber, the comment
 * text and the formatted post time.
 */
package com.smart.adapter;

import android.content.Context;

import com.smart.bengbu.R;
import com.smart.entity.Comment;
import com.smart.tools.DateUtil;
import com.smart.tools.StringUtils;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;

import java.util.List;

public class CommentListAdapter extends SmartBaseAdapter<Comment> {

	private int[] userheads = {R.drawable.comment_user_head_image1,
			R.drawable.comment_user_head_image2,
			R.drawable.comment_user_head_image3,
			R.drawable.comment_user_head_image4,
			R.drawable.comment_user_head_image5};
	
	public CommentListAdapter(Context context, List<Comment> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(SmartViewHolder helper, Comment item) {
		// Math.random() * 5 lies in [0, 5), so the cast gives an index from 0 to 4; the picture is
		// drawn again on each bind, so a row's head image can change when it scrolls back in.
		helper.setImageResource(R.id.comment_user_head_iamge,
				userheads[(int)(Math.random() * 5)]);
		helper.setText(R.id.comment_user_name, StringUtils.hidePhoneNumber(item.getUsername()));
		helper.setText(R.id.comment_content, item.getContent());
		// The post time is scaled by 1000 before DateUtil.getDate; the L suffix makes the product
		// a long, so 1500000000 becomes 1500000000000 without int overflow.
		long posttime = item.getPosttime() * 1000L;
		helper.setText(R.id.comment_posttime, DateUtil.getDate(posttime));
	}

}
