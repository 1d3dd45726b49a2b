/*
 * Binds a list of News items to two row layouts. The row at position 0 uses a large layout with
 * only an image and a title; every later row uses a compact layout with title, post time, hit
 * count, comment count and a thumbnail. getItemViewType and getViewTypeCount declare the two
 * recyclable layouts. getExView inflates or reuses a row, keeps its child views in a holder stored
 * as the view's tag, and then fills them from the News at that position.
 */
package com.smart.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.adapter.base.AdapterBase;
import com.smart.bengbu.R;
import com.smart.entity.News;
import com.smart.tools.DateUtil;
import com.smart.tools.ImageUtil;

import java.util.List;

public class VodNewsListViewAdapter extends AdapterBase<News> {

	/**
	 * Taken from the Activity once and used to inflate both row layouts.
	 */
	private LayoutInflater inflater;
	private static final int TYPE_FIRST = 0;
	private static final int TYPE_NORMAL = 1;

	public VodNewsListViewAdapter(Activity act, List<News> list) {
		inflater = act.getLayoutInflater();
		appendToList(list);
	}

	@Override
	protected View getExView(int position, View view, ViewGroup parent) {
		FirstViewHolder firstViewHolder = null;
		ViewHolder holder = null;
		// The type depends only on position: 0 gives TYPE_FIRST and 5 gives TYPE_NORMAL.
		// getViewTypeCount returns 2, so a recycled view passed in here was inflated for the same
		// type, and the tag casts below match.
		int videoType = getItemViewType(position);
		if (view == null) {
			switch (videoType) {
			case TYPE_FIRST:
				view = inflater.inflate(R.layout.vod_news_list_first_item, null);
				firstViewHolder = new FirstViewHolder();
				firstViewHolder.img = (ImageView) view.findViewById(R.id.vod_first_image);
				firstViewHolder.title = (TextView) view.findViewById(R.id.vod_first_title);
				view.setTag(firstViewHolder);
				break;
			case TYPE_NORMAL:
				view = inflater.inflate(R.layout.vod_news_list_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) view.findViewById(R.id.common_load_image);
				holder.title = (TextView) view.findViewById(R.id.vod_title);
				holder.posttime = (TextView) view.findViewById(R.id.vod_posttime);
				holder.clickcount = (TextView) view.findViewById(R.id.vod_click_count);
				holder.commentcount = (TextView) view.findViewById(R.id.vod_comment_count);
				// Spinner handed to ImageUtil.loadImage together with img, so the loader can
				// switch between spinner and image.
				holder.progress = view.findViewById(R.id.common_load_progressbar);
				view.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			switch (videoType) {
			case TYPE_FIRST:
				firstViewHolder = (FirstViewHolder) view.getTag();
				break;
			case TYPE_NORMAL:
				holder = (ViewHolder) view.getTag();
				break;
			default:
				break;
			}
		}

		News news = (News) getItem(position);
		// A null item leaves the row unfilled, so a recycled view keeps its old content.
		if (news == null) {
			return view;
		}
		// Both layouts use only the first picture. A count of 0 selects the default drawable.
		int nCount = news.getPic().size();
		switch (videoType) {
		case TYPE_NORMAL:
			// Normal rows render the title as HTML. The first row below sets the raw title text.
			holder.title.setText(Html.fromHtml(news.getTitle()));

			// -1 marks an unknown time. Otherwise posttime is in seconds and is scaled to
			// milliseconds in long arithmetic, so 1,500,000,000 s becomes 1,500,000,000,000 ms
			// without int overflow.
			if (news.getPosttime() == -1) {
				holder.posttime.setText("时间未知");
			} else {
				holder.posttime.setText(DateUtil.getDate(news.getPosttime() * 1000L));
			}
			holder.clickcount.setText(String.valueOf(news.getHits()));
			holder.commentcount.setText(String.valueOf(news.getComments()));
			if (nCount > 0) {
				ImageUtil.loadImage(news.getPic().get(0), holder.img, type_normal_options, holder.progress,
						R.drawable.vod_default);
			} else {
				// Without a picture, hide the spinner and show the default explicitly, because a
				// recycled row may still be in its previous loading state.
				holder.progress.setVisibility(View.GONE);
				holder.img.setVisibility(View.VISIBLE);
				holder.img.setImageResource(R.drawable.vod_default);
			}
			break;

		case TYPE_FIRST:
			String strTitle = news.getTitle();
			firstViewHolder.title.setText(strTitle);
			if (nCount > 0) {
				String strPicUrl = news.getPic().get(0);
				// A null or empty URL is not passed to ImageLoader; it falls back to the large
				// default drawable instead.
				if (null != strPicUrl && strPicUrl.length() != 0) {
					ImageLoader.getInstance().displayImage(strPicUrl, firstViewHolder.img, type_first_options);
				} else {
					firstViewHolder.img.setImageResource(R.drawable.vod_first_default);
				}
			} else {
				firstViewHolder.img.setImageResource(R.drawable.vod_first_default);
			}
			break;

		default:
			break;
		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_FIRST;
		} else {
			return TYPE_NORMAL;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	protected void onReachBottom() {

	}

	private class FirstViewHolder {
		ImageView img;
		TextView title;
	}

	private class ViewHolder {
		ImageView img;
		TextView title;
		TextView posttime;
		TextView clickcount;
		TextView commentcount;
		View progress;
	}

	/**
	 * Options for the first row: img_loading_normal while loading, vod_first_default on failure,
	 * disk cache only. Normal rows get no placeholders here because ImageUtil.loadImage receives
	 * vod_default separately.
	 */
	private DisplayImageOptions type_first_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loading_normal).showImageOnFail(R.drawable.vod_first_default)
			.cacheInMemory(false).cacheOnDisk(true).build();
	private DisplayImageOptions type_normal_options = new DisplayImageOptions.Builder().cacheInMemory(false)
			.cacheOnDisk(true).build();

}
