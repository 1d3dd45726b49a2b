/*
 * Lists subjects through RefreshListFragment, which does the loading and paging; tapping a subject
 * opens its jump address in the web page screen.
 */
package com.smart.nettv.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.smart.adapter.ListsubjectAdapter;
import com.smart.bengbu.ShowWapActivity;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.News;
import com.smart.entity.Results;
import com.smart.tools.ToastHelper;
import com.squareup.okhttp.Request;

//专题
public class ListsubjectFragment extends RefreshListFragment<News>
{

    /**
     * Sets the column id on the base class for this instance.
     */
    public static ListsubjectFragment createFragment(int lmid)
    {
        ListsubjectFragment fragment = new ListsubjectFragment();
        fragment.setLmid(lmid);
        return fragment;
    }

    @Override
    protected BaseAdapter initAdapter()
    {
        // The adapter reads the base class's list directly.
        return new ListsubjectAdapter(getActivity(), getListData());
    }

    @Override
    protected String initUrl()
    {
        // Same list address as the news lists; this subclass adds no query of its own.
        return "http://news.example/do/firststage_myapi/xwlist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Results<News>> initResultCallBack()
    {
        // Forwards results and errors to the base class unchanged.
        return new OkHttpClientManager.ResultCallback<Results<News>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                onError_(request, e);
            }

            @Override
            public void onResponse(Results<News> t)
            {
                onResponse_(t);
            }
        };

    }

 
    @Override
    protected void listItemClick(News t, int realPosition)
    {
        // Items with id -1 only show a short toast; any other item opens its jump address and
        // title in ShowWapActivity.
        if (t.getId() == -1) {
            ToastHelper.showToastShort("内容不存在");
        }
        else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ShowWapActivity.class);
            intent.putExtra("send_string", t.getJumpurl());
            intent.putExtra("send_title", t.getTitle());
            getActivity().startActivity(intent);
        }
    }

}
