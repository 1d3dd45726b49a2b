/*
 * Shows a news list whose loading, paging and callbacks come from RefreshListFragment, plus a
 * button that opens the report screen. The subclass supplies the request address, the adapter, and
 * a callback that hands results and errors to the base's onResponse_ and onError_. A tapped item
 * is routed by its type to the subject, web page, photo or video player screen.
 */
package com.smart.nettv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.smart.adapter.BaoliaoAdapter;
import com.smart.bengbu.BaoLiaoActivity;
import com.smart.bengbu.PhotoActivity;
import com.smart.bengbu.R;
import com.smart.bengbu.ShowWapActivity;
import com.smart.bengbu.ZT_showActivity;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.News;
import com.smart.entity.Results;
import com.smart.player.NewsPlayer;
import com.smart.tools.ToastHelper;
import com.squareup.okhttp.Request;

/**
 * 新闻页面
 */
public class ListTalkaboutFragment extends RefreshListFragment<News> {
    private ImageView mButton;
    private String smalltitle = "";

    /**
     * Sets the column id on the base class and keeps the given title in smalltitle.
     */
    public static ListTalkaboutFragment createFragment(int lmid, String title) {
        ListTalkaboutFragment fragment = new ListTalkaboutFragment();
        fragment.setLmid(lmid);
        fragment.smalltitle = title;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once; the button listener is attached to the cached root.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_talkabout_layout, null);
            mButton = (ImageView) mRootView.findViewById(R.id.home_button_baoliao);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startToBaoLiao();
                }
            });
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseAdapter initAdapter() {
        // The adapter reads the base class's list, so rows appear as the base fills it.
        return new BaoliaoAdapter(getActivity(), getListData());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    // =========================重载方法====================================

    @Override
    protected String initUrl() {
        return "http://news.example/do/firststage_myapi/xwlist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Results<News>> initResultCallBack() {
        // Only forwards to the base class, which owns the list update and error handling.
        return new OkHttpClientManager.ResultCallback<Results<News>>() {
            @Override
            public void onError(Request request, Exception e) {
                onError_(request, e);
            }

            @Override
            public void onResponse(Results<News> t) {
                onResponse_(t);
            }
        };
    }

    @Override
    protected void loadHeadData() {
    }

    @Override
    protected void listItemClick(News t, int realPosition) {
        // An id of -1 marks an item with no content; only a short toast is shown.
        if (t.getId() == -1) {
            ToastHelper.showToastShort("内容不存在");
        }
        else {
            // Type 4 opens the subject screen with a fixed string naming the subject content
            // fragment and the jump address as its argument.
            if (t.getType() == 4) {

                Intent it = new Intent(getActivity(), ZT_showActivity.class);
                it.putExtra("send_string", "fragment_subject_content");
                it.putExtra("send_int_string", t.getJumpurl());
                getActivity().startActivity(it);
            }
            else if (t.getType() == 3) {
                // Type 3 opens the web page screen with the item's address and title.
                Intent it2 = new Intent();
                it2.setClass(getActivity(), ShowWapActivity.class);
                it2.putExtra("send_string", t.getJumpurl());
                it2.putExtra("send_title", t.getTitle());
                getActivity().startActivity(it2);
            }
            else if (t.getType() == 2) {

                // Type 2 passes the whole News to the photo screen under send_object.
                Intent it = new Intent(getActivity(), PhotoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("send_object", t);
                it.putExtras(b);
                startActivity(it);

            }
            else {
                // Every other type, including 0 and 1, goes to NewsPlayer with the whole News.
                Intent it = new Intent(getActivity(), NewsPlayer.class);
                Bundle b = new Bundle();
                b.putSerializable("send_object", t);
                it.putExtras(b);
                startActivity(it);
            }
        }
    }

    // ================================= 其它方法 ====================================

    private void startToBaoLiao() {
        // The report screen receives 2 under send_int.
        Intent it = new Intent(getActivity(), BaoLiaoActivity.class);
        it.putExtra("send_int", 2);
        startActivity(it);
    }

}
