/*
 * Shows a news list for one column through ShopListAdapter over the inherited list data, with a
 * swipeable banner header above it. initHeadView builds the header, sized to 9/16 of the screen
 * width, and creates the pager adapter over mListIV. loadHeadData fetches the banner items,
 * refills mListData, rebuilds one view per item in mListIV in the same order, and rebinds the
 * pager and indicator. Because index i of mListIV is the view for item i of mListData, a banner
 * tap is mapped back to its item by position. Both list rows and banner taps go through
 * listItemClick, which picks a screen from the item's type.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.ShopListAdapter;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.bengbu.PhotoActivity;
import com.smart.bengbu.R;
import com.smart.bengbu.SeachActivity;
import com.smart.bengbu.ShowWapActivity;
import com.smart.bengbu.ZT_showActivity;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.News;
import com.smart.entity.Results;
import com.smart.entity.TopImg;
import com.smart.player.NewsPlayer;
import com.smart.tools.DeviceUtils;
import com.smart.tools.ImageUtil;
import com.smart.tools.ToastHelper;
import com.squareup.okhttp.Request;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomepageFragment extends RefreshListFragment<News> implements
		View.OnClickListener {

	private TopImgViewPagerAdapter mTopAdapter;
	private ViewPager vp;
	private RelativeLayout rl;
	private CirclePageIndicator ci;
	/**
	 * Banner page views, index-aligned with mListData, so position i of one belongs to position i
	 * of the other.
	 */
	private List<View> mListIV = new ArrayList<View>();
	/**
	 * Banner items from the last top-data response whose status was 1.
	 */
	private List<News> mListData = new ArrayList<News>();
	private String smalltitle="";

	/**
	 * Factory used instead of a constructor: it sets the column id through the inherited setter
	 * and stores the title.
	 */
	public static HomepageFragment createFragment(int lmid,String title) {
		HomepageFragment fragment = new HomepageFragment();
		fragment.setLmid(lmid);
		fragment.smalltitle=title;
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	protected BaseAdapter initAdapter() {
		// Only column 335 shows and wires the search button in the title bar; tapping it opens
		// search with an empty title.
		if(getLmid()==335)
		{
			main_title_search.setVisibility(View.VISIBLE);
			main_title_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startToSearch("");
				}
			});
		}
		return new ShopListAdapter(getActivity(), getListData());
	}
	/**
	 * Opens SeachActivity, passing the given text under the send_title key.
	 */
	private void startToSearch(String title) {
		Intent intent = new Intent(getActivity(), SeachActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("send_title", title);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	protected String initUrl() {
			return "http://api.example/do/firststage_myapi/xwlist.php";
	}

	/**
	 * Both callbacks forward to the inherited handlers, so list loading and error handling stay in
	 * the base fragment.
	 */
	@Override
	protected OkHttpClientManager.ResultCallback<Results<News>> initResultCallBack() {

		return new OkHttpClientManager.ResultCallback<Results<News>>() {
			
			@Override
			public void onError(Request request, Exception e) {
				onError_(request, e);
			}
			
			@Override
			public void onResponse(Results<News> response) {
				onResponse_(response);
			}
		};
	}

	@Override
	protected View initHeadView() {
		rl = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.top_layout, null);

		// Height is derived from screen width for a 16:9 banner: a 1080-pixel-wide screen gives
		// 1080 * 9 / 16 = 607 pixels, with integer division dropping the .5.
		rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT ,
				((DeviceUtils.getScreenWidth(getActivity())) * 9 / 16)));

		ci = (CirclePageIndicator) rl.findViewById(R.id.top_indicator);
		vp = (ViewPager) rl.findViewById(R.id.top_viewpager);

		// The adapter keeps the mListIV list itself, so createBannerViews refills that list in place
		// instead of replacing it.
		mTopAdapter = new TopImgViewPagerAdapter(mListIV);
		return rl;
	}

	@SuppressLint("InflateParams")
	private void createBannerViews(int num) {

		View iv;
		mListIV.clear();
		for (int i = 0; i < num; i++) {
			iv = LayoutInflater.from(getActivity()).inflate(
					R.layout.homepage_large_item, null);

			// Items without a picture URL keep the layout's default image; the title is set for
			// every item.
			if(mListData.get(i).getPicurl()!=null){
				ImageUtil.displayLarger(mListData.get(i).getPicurl(), (ImageView) iv
					.findViewById(R.id.homepage_large_iv));}

			((TextView) iv.findViewById(R.id.homepage_large_tv))
					.setText(mListData.get(i).getTitle());

			// All banner views share this fragment as their click listener, and onClick finds
			// which one was tapped by identity.
			iv.setOnClickListener(this);
			mListIV.add(iv);
		}
	}

	private void startGetTopData() {
		// The column id is sent as the lmid query parameter, so each column gets its own banner
		// items.
		OkHttpClientManager.getAsyn("http://api.example/do/firststage_myapi/index_top.php"
				+ "?lmid=" + getLmid(), new OkHttpClientManager.ResultCallback<Results<News>>() {
			@Override
			public void onError(Request request, Exception e) {
				loadError();
			}

			@Override
			public void onResponse(Results<News> response) {
				// A null response puts the default image on the existing banners; a response whose
				// status is not 1 leaves the banner unchanged.
				if (response != null) {
					if (response.getStatus() == 1) {
						// Old page views are dropped from the pager before the list they came from
						// is rebuilt.
						vp.removeAllViewsInLayout();
						mListData.clear();
						mListData.addAll(response.getList());
						createBannerViews(mListData.size());
						// The adapter is set again only after createBannerViews has refilled mListIV, so
						// the pager sees the new page count.
						vp.setAdapter(mTopAdapter);
						ci.notifyDataSetChanged();
						// Binding the indicator to the pager restarts it at page 0.
						ci.setViewPager(vp, 0);
						// Auto start
						ci.startAutoScroll();
						ci.startCycleScroll();
						mTopAdapter.notifyDataSetChanged();
					}
				} else {
					loadError();
				}
			}
		}, TAG);
	}

	@Override
	protected void loadHeadData() {
		startGetTopData();
	}

	/**
	 * Puts the default drawable on every current banner view; if there are no banners yet, nothing
	 * changes.
	 */
	private void loadError() {
		for (View view : mListIV) {
			((ImageView) view.findViewById(R.id.homepage_large_iv))
					.setImageResource(R.drawable.vod_first_default);
		}
	}

	@Override
	public void onClick(View v) {
		// Example: with three banners, tapping the second one matches at i = 1 and opens item 1 of
		// mListData.
		for (int i = 0; i < mListIV.size(); i++) {
			if (mListIV.get(i) == v)
			{
				listItemClick(mListData.get(i), i);
			}
		}
	}

	private News createNews(TopImg listItem2) {
		News listItem = null;
		if (listItem2 == null) {
			return listItem;
		} else {
			listItem = new News();
		}
		listItem.setId(listItem2.getId());
		listItem.setDescription(listItem2.getDescription());
		listItem.setPosttime(listItem2.getPosttime());
		listItem.setTitle(listItem2.getTitle());
		listItem.setPic(listItem2.getPic());
		return listItem;
	}

	@Override
	protected void listItemClick(News news, int realPosition) {
		// An id of -1 only shows a short toast; otherwise types 4, 3 and 2 pick the subject, web
		// page and photo screens, and any other type falls through to the player.
		if (news.getId() == -1) {
			ToastHelper.showToastShort("内容不存在");
		} else if (news.getType() == 4) {
			// Type 4 passes a fixed fragment key plus the item's jump URL.
			Intent intent = new Intent(getActivity(), ZT_showActivity.class);
			intent.putExtra("send_string", "fragment_subject_content");
			intent.putExtra("send_int_string", news.getJumpurl());
			getActivity().startActivity(intent);
		} else if (news.getType() == 3) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShowWapActivity.class);
			// Type 3 sends the jump URL and title as plain extras, while type 2 and the other
			// types pass the whole serialized item.
			intent.putExtra("send_string", news.getJumpurl());
			intent.putExtra("send_title", news.getTitle());
			getActivity().startActivity(intent);
		} else if (news.getType() == 2) {
			Intent intent = new Intent(getActivity(), PhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
