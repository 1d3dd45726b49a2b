/*
 * Search-result page built on the base refresh list. It supplies the list adapter, the request
 * URL, and an OkHttp callback that hands errors and responses to the base class's onError_ and
 * onResponse_. A tapped item opens by its fields: id -1 shows a toast, type 3 opens a web view
 * with the jump url and title, and type 2 opens the photo screen. Any other item goes to the news
 * player, with the item passed whole as a Serializable under send_object.
 */
package com.smart.nettv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.smart.adapter.HomeAdapte_normal;
import com.smart.bengbu.PhotoActivity;
import com.smart.bengbu.ShowWapActivity;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.News;
import com.smart.entity.Results;
import com.smart.player.NewsPlayer;
import com.smart.tools.ToastHelper;
import com.squareup.okhttp.Request;

/**
 * 搜索
 *
 */
public class ListSeachFragment extends RefreshListFragment<News>  implements View.OnClickListener{

    /**
     * Gives the new instance its lmid before returning it.
     */
    public static ListSeachFragment createFragment(int lmid)
    {
    	ListSeachFragment fragment = new ListSeachFragment();
        fragment.setLmid(lmid);
        return fragment;
    }
    
	@Override
	protected BaseAdapter initAdapter() {
		return new HomeAdapte_normal(getActivity(), getListData());
	}

	@Override
	protected String initUrl() { 
		// The returned string ends with an empty title parameter.
		return "http://newsapp.example/do/firststage_myapi/search.php?title=";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Results<News>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Results<News>>() {
			@Override public void onError(Request request, Exception e){ onError_(request, e);  }
			@Override public void onResponse(Results<News> response) { onResponse_(response); }
		};
	}
	
	@Override
	protected void listItemClick(News news, int realPosition) {
		// The id check comes first, so an item with id -1 never opens, whatever its type.
		if(news.getId() == -1)
		{
			ToastHelper.showToastShort("内容不存在");
		}
		else if(news.getType() == 3)
		{
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShowWapActivity.class);
			intent.putExtra("send_string", news.getJumpurl());
			intent.putExtra("send_title",news.getTitle());
			getActivity().startActivity(intent);
		}
		else if(news.getType() == 2)
		{
			Intent intent = new Intent(getActivity(), PhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(getActivity(), NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			
	}

	@Override
	public void onClick(View v) {
	
	}
	
}
