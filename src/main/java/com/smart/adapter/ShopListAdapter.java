/*
 * Binds a list of News items to a ListView using four row layouts: text only, one picture, three
 * pictures, and a single banner image. getItemViewType picks the layout for each item from its
 * type and its picture list. When no recycled view is given, getView inflates that layout and
 * stores its child views in a holder object on the view's tag; when a recycled view is given, it
 * casts the tag back to the holder. Either way it then refills the holder from the item.
 * getViewTypeCount reports four types, so the ListView only passes back a recycled view built for
 * the same type, which keeps each tag cast matching. The list passed to the constructor is kept by
 * reference, not copied.
 */
package com.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.smart.bengbu.R;
import com.smart.entity.News;
import com.smart.tools.DateUtil;
import com.smart.tools.DeviceUtils;
import com.smart.tools.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(6)).build();

	private List<News> mListData = new ArrayList<News>();
	private Context mContext;

	/**
	 * The list must be non-null, because getCount reads its size on the first layout pass. Each
	 * element must also be non-null, since every row reads its fields directly.
	 */
	public ShopListAdapter(Context context, List<News> data) {
		mContext = context;
		mListData = data;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only the holder for this row's type gets a value; the other three stay null and are not
		// read on this call.
		ViewHolderFirst viewHolder1 = null;
		ViewHolderSecond viewHolder2 = null;
		ViewHolderThird viewHolder3 = null;
		ViewHolderForth viewHolder4 = null;
		// 1.1将type设置成ListView的viewItem，方便重用convertView
		int type = getItemViewType(position);
		// With no recycled view, the type decides which layout to inflate and which child views go
		// into the new holder. Types outside 0 to 3 do not occur, since getItemViewType returns
		// only those values.
		if (convertView == null) {
			// 1.2如果无法重用已有条目，则需要把相应的布局文件实例化
			if (type == 0) {
				viewHolder1 = new ViewHolderFirst();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.homepage_top_item, null);
				viewHolder1.title = (TextView) convertView
						.findViewById(R.id.item_title);
				viewHolder1.comment = (TextView) convertView
						.findViewById(R.id.item_hits);
				viewHolder1.descrtion = (TextView) convertView
						.findViewById(R.id.item_descrtion);
				viewHolder1.posttime = (TextView) convertView
						.findViewById(R.id.item_posttime);
				viewHolder1.keyword = (TextView) convertView
						.findViewById(R.id.homepage_top_keywords);
				viewHolder1.copyfrom = (TextView) convertView
						.findViewById(R.id.item_copyfrom);
				convertView.setTag(viewHolder1);
			} else if (type == 1) {
				viewHolder2 = new ViewHolderSecond();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.homepage_center_item, null);
				viewHolder2.title = (TextView) convertView
						.findViewById(R.id.item_title);
				viewHolder2.comment = (TextView) convertView
						.findViewById(R.id.item_hits);
				viewHolder2.posttime = (TextView) convertView
						.findViewById(R.id.item_posttime);
				viewHolder2.mImageView = (ImageView) convertView
						.findViewById(R.id.item_img);
				viewHolder2.keyword = (TextView) convertView
						.findViewById(R.id.homepage_top_keywords);
				viewHolder2.copyfrom = (TextView) convertView
						.findViewById(R.id.item_copyfrom);
				convertView.setTag(viewHolder2);
			} else if (type == 2) {
				viewHolder3 = new ViewHolderThird();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.homepage_bottom_item, null);
				viewHolder3.mImageView1 = (ImageView) convertView
						.findViewById(R.id.item_top1);
				viewHolder3.mImageView2 = (ImageView) convertView
						.findViewById(R.id.item_top2);
				viewHolder3.mImageView3 = (ImageView) convertView
						.findViewById(R.id.item_top3);
				viewHolder3.title = (TextView) convertView
						.findViewById(R.id.homepage_top_title);
				viewHolder3.comment = (TextView) convertView
						.findViewById(R.id.item_hits);
				viewHolder3.posttime = (TextView) convertView
						.findViewById(R.id.item_posttime);
				viewHolder3.keyword = (TextView) convertView
						.findViewById(R.id.homepage_top_keywords);
				viewHolder3.copyfrom = (TextView) convertView
						.findViewById(R.id.item_copyfrom);
				convertView.setTag(viewHolder3);
			} else if (type == 3) {
				viewHolder4 = new ViewHolderForth();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.hompage_gg_layout, null);
				viewHolder4.mImageView1 = (ImageView) convertView
						.findViewById(R.id.item_top1);
				// The banner fills the parent's width, and its height is 37/150 of the screen
				// width using integer division. For example, a 1080-pixel-wide screen gives 1080 *
				// 37 / 150 = 266 pixels, so the banner keeps that ratio on any device.
				viewHolder4.mImageView1
						.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								DeviceUtils.getScreenWidth(mContext) * 37 / 150));
				convertView.setTag(viewHolder4);

			}

		} else {
			// 1.3获取已经绑定在convertView上的数据
			if (type == 0) {
				// The cast holds because a recycled view is only offered for the same view type,
				// and each type's layout is created with its own holder class on the tag.
				viewHolder1 = (ViewHolderFirst) convertView.getTag();
			} else if (type == 1) {
				viewHolder2 = (ViewHolderSecond) convertView.getTag();

			} else if (type == 2) {
				viewHolder3 = (ViewHolderThird) convertView.getTag();

			} else if (type == 3) {
				viewHolder4 = (ViewHolderForth) convertView.getTag();

			}
		}

		// Every field is set on each call, because a recycled row still shows the text and images
		// of the item it held before.
		if (type == 0) {
			viewHolder1.copyfrom.setText(mListData.get(position).getAuthor());
			viewHolder1.title.setText(mListData.get(position).getTitle());
			viewHolder1.comment.setText(mListData.get(position).getComments()
					+ "评论");
			viewHolder1.descrtion.setText(mListData.get(position)
					.getDescription());
			viewHolder1.posttime.setText(DateUtil.getSubTime(mListData
					.get(position).getPosttime()));
			// The label depends on levels and istop. Both equal to 1 gives the combined label, and
			// levels 1 alone gives the one-character label. istop 1 alone falls to the else
			// branch: for example, levels 0 and istop 1 passes the outer test, fails both inner
			// tests and shows the last label.
			if (mListData.get(position).getLevels() == 1
					|| mListData.get(position).getIstop() == 1) {
				if (mListData.get(position).getLevels() == 1
						&& mListData.get(position).getIstop() == 1) {
					viewHolder1.keyword.setText(" 置顶|热 ");
				} else if (mListData.get(position).getLevels() == 1
						&& mListData.get(position).getIstop() == 0) {
					viewHolder1.keyword.setText(" 热 ");
				} else {
					viewHolder1.keyword.setText(" 置顶 ");
				}
				viewHolder1.keyword.setVisibility(View.VISIBLE);
			} else {
				// Hiding the label here matters on reuse, because a recycled row may still have it
				// visible from an earlier item.
				viewHolder1.keyword.setVisibility(View.GONE);
			}
		} else if (type == 1) {
			viewHolder2.copyfrom.setText(mListData.get(position).getAuthor());
			viewHolder2.title.setText(mListData.get(position).getTitle());
			viewHolder2.comment.setText(mListData.get(position).getComments()
					+ "评论");
			viewHolder2.posttime.setText(DateUtil.getSubTime(mListData.get(
					position).getPosttime()));
			// Type 1 is only chosen when the picture list is non-null and its first URL is
			// non-empty, so index 0 exists here.
			ImageUtil.displayLarger(mListData.get(position).getPic().get(0),
					viewHolder2.mImageView);
			if (mListData.get(position).getLevels() == 1
					|| mListData.get(position).getIstop() == 1) {
				if (mListData.get(position).getLevels() == 1
						&& mListData.get(position).getIstop() == 1) {
					viewHolder2.keyword.setText(" 置顶|热 ");
				} else if (mListData.get(position).getLevels() == 1
						&& mListData.get(position).getIstop() == 0) {
					viewHolder2.keyword.setText(" 热 ");
				} else {
					viewHolder2.keyword.setText(" 置顶 ");
				}
				viewHolder2.keyword.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.keyword.setVisibility(View.GONE);
			}
		} else if (type == 2) {
			viewHolder3.copyfrom.setText(mListData.get(position).getAuthor());

			// Type 2 is only chosen for a non-null list of at least three pictures, so indexes 0
			// to 2 exist; the URLs themselves are not checked for emptiness.
			ImageUtil.displayLarger(mListData.get(position).getPic().get(0),
					viewHolder3.mImageView1);
			ImageUtil.displayLarger(mListData.get(position).getPic().get(1),
					viewHolder3.mImageView2);
			ImageUtil.displayLarger(mListData.get(position).getPic().get(2),
					viewHolder3.mImageView3);

			viewHolder3.title.setText(mListData.get(position).getTitle());
			viewHolder3.comment.setText(mListData.get(position).getComments()
					+ "评论");
			viewHolder3.posttime.setText(DateUtil.getSubTime(mListData
					.get(position).getPosttime()));

			if (mListData.get(position).getLevels() == 1
					|| mListData.get(position).getIstop() == 1) {
				if (mListData.get(position).getLevels() == 1
						&& mListData.get(position).getIstop() == 1) {
					viewHolder3.keyword.setText(" 置顶|热 ");
				} else if (mListData.get(position).getLevels() == 1
						&& mListData.get(position).getIstop() == 0) {
					viewHolder3.keyword.setText(" 热 ");
				} else {
					viewHolder3.keyword.setText(" 置顶 ");
				}
				viewHolder3.keyword.setVisibility(View.VISIBLE);
			} else {
				viewHolder3.keyword.setVisibility(View.GONE);
			}
		} else if (type == 3) {
			// Type 3 comes from the item type alone, so the picture list may be null or empty here
			// and is checked first; without a picture the image is cleared.
			if (mListData.get(position).getPic() != null
					&& mListData.get(position).getPic().size() >= 1) {
				ImageUtil.displayGG(mListData.get(position).getPic().get(0),
						viewHolder4.mImageView1);
			} else {
				ImageUtil.displayGG("", viewHolder4.mImageView1);
			}
		}

		return convertView;
	}

	/**
	 * Items of type 3 or 4 use the banner layout (3). Otherwise a null picture list gives the text
	 * layout (0), and three or more pictures give the three-picture layout (2). One or two
	 * pictures give the one-picture layout (1) only when the first URL is not empty, else 0. For
	 * example, two pictures with the first one empty return 0, while two pictures with only the
	 * second one empty return 1.
	 */
	@Override
	public int getItemViewType(int position) {
		// 根据返回类型，来判断采用那种样式的布局。
		return mListData.get(position).getType() == 3 ? 3 : mListData.get(
				position).getType() == 4 ? 3 : mListData.get(position)
				.getPic() != null ? mListData.get(position).getPic().size() >= 3 ? 2
				: (mListData.get(position).getPic() != null && mListData.get(
						position).getPic().size() > 0)
						&& !mListData.get(position).getPic().get(0).equals("") ? 1
						: 0
				: 0;
	}

	/**
	 * Must stay equal to the number of values getItemViewType can return (0 to 3). The ListView
	 * keeps a separate pool of recycled views for each type, indexed by that value.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Each holder class caches the child views of one layout, so the findViewById lookups run only
	 * when that layout is inflated.
	 */
	private class ViewHolderFirst {
		public TextView title;
		public TextView comment;
		public TextView posttime;
		public TextView descrtion;
		public TextView keyword;
		public TextView copyfrom;
	}

	private class ViewHolderForth {
		public ImageView mImageView1;
	}

	private class ViewHolderThird {
		public ImageView mImageView1;
		public ImageView mImageView2;
		public ImageView mImageView3;
		public TextView title;
		public TextView comment;
		public TextView posttime;

		public TextView copyfrom;
		public TextView keyword;
	}

	private class ViewHolderSecond {
		public TextView title;
		public TextView comment;
		public TextView posttime;
		public ImageView mImageView;
		public TextView keyword;
		public TextView copyfrom;
	}

	private void startToShowContent(News news) {
	}

}
