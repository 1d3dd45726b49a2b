/*
 * Shows the same column news list as HomepageFragment, with the same endpoint, adapter and item
 * routing, but with no banner: loadHeadData is empty, so no header data is fetched.
 */
package com.smart.nettv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.smart.adapter.ShopListAdapter;
import com.smart.bengbu.PhotoActivity;
import com.smart.bengbu.ShowWapActivity;
import com.smart.bengbu.ZT_showActivity;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.News;
import com.smart.entity.Results;
import com.smart.player.NewsPlayer;
import com.smart.tools.ToastHelper;
import com.squareup.okhttp.Request;

public class HomepageFragment_novp extends RefreshListFragment<News>{

	private String smalltitle="";

	/**
	 * Factory that sets the column id through the inherited setter and stores the title.
	 */
	public static HomepageFragment_novp createFragment(int lmid,String title) {
		HomepageFragment_novp fragment = new HomepageFragment_novp();
		fragment.setLmid(lmid);
		fragment.smalltitle=title;
		return fragment;
	}

	@Override
	protected BaseAdapter initAdapter() {
		// Unlike HomepageFragment, no search button is set up here for any column.
		return new ShopListAdapter(getActivity(), getListData());
	}
	@Override
	protected String initUrl() {
			return "http://api.example/do/firststage_myapi/xwlist.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Results<News>> initResultCallBack() {

		// Results and errors go to the inherited onResponse_ and onError_, which own the list
		// updates.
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
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Empty because this page has no header data to load.
	 */
	@Override
	protected void loadHeadData() {
	}
	@Override
	protected void listItemClick(News news, int realPosition) {
		// Routing matches HomepageFragment: id -1 gives a toast, type 4 opens the subject screen
		// with a fixed key and the jump URL, and type 3 opens the web page with URL and title.
		// Type 2 opens the photo viewer and any other type opens the player, and both of these
		// receive the serialized item.
		if (news.getId() == -1) {
			ToastHelper.showToastShort("内容不存在");
		} else if (news.getType() == 4) {
			Intent intent = new Intent(getActivity(), ZT_showActivity.class);
			intent.putExtra("send_string", "fragment_subject_content");
			intent.putExtra("send_int_string", news.getJumpurl());
			getActivity().startActivity(intent);
		} else if (news.getType() == 3) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShowWapActivity.class);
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
