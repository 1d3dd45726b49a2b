/*
 * Shows a live list under a header that holds a 16:9 picture, a title and a grid. The main list is
 * loaded by RefreshListFragment. Its callback first copies the first item's picture and title into
 * the header, then hands the result to the base. The grid gets its rows from a separate request
 * made in loadHeadData, and tapping the header picture opens the list's first row as a web page.
 */
package com.smart.nettv.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.adapter.ListLiveAdapter;
import com.smart.adapter.Living_gridAdapter;
import com.smart.bengbu.Mygridview;
import com.smart.bengbu.R;
import com.smart.bengbu.ShowWapActivity;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.News;
import com.smart.entity.Results;
import com.smart.tools.DeviceUtils;
import com.smart.tools.ImageUtil;
import com.smart.tools.ToastHelper;
import com.squareup.okhttp.Request;

public class LivingFragment extends RefreshListFragment<News> {
    private Mygridview mMygridview;
    private Living_gridAdapter adapter;
    private ImageView mImageView;
    private RelativeLayout rl;
    private TextView title;

    public static LivingFragment createFragment(int lmid) {
        LivingFragment fragment = new LivingFragment();
        fragment.setLmid(lmid);
        return fragment;
    }

    @Override
    protected View initHeadView() {
        // Builds the header views and keeps references to the picture, title and grid so that both
        // response callbacks can fill them later.
        rl = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.living_top_layout, null);
        title = (TextView) rl.findViewById(R.id.subject_large_tv);
        mImageView = (ImageView) rl.findViewById(R.id.subject_large_iv);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until the list has at least one row; the target is the row at index
                // 0 in the base's list.
                if (getListData() != null && !getListData().isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShowWapActivity.class);
                    intent.putExtra("send_string", getListData().get(0).getJumpurl());
                    intent.putExtra("send_title", getListData().get(0).getTitle());
                    getActivity().startActivity(intent);
                }
            }
        });
        // 头图按 16:9 比例显示
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DeviceUtils
                .getScreenWidth(getActivity()) * 9 / 16));
        // The grid is only looked up here; its adapter is set when the grid request answers.
        mMygridview = (Mygridview) rl.findViewById(R.id.live_gird_item);
        return rl;
    }

    @Override
    protected void loadHeadData() {
        // The header's grid data comes from its own request, separate from the paged list.
        startGetCenterData();
    }

    private void startGetCenterData() {
        // Fixed column 340, independent of the lmid given to createFragment.
        String url = "http://news.example/do/firststage_myapi/xwlist.php?lmid=340";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<Results<News>>() {

            // Errors leave the grid as it was, with no message shown.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Results<News> t) {
                // Each answer replaces the grid adapter with a new one over the returned list.
                if (t != null) {
                    adapter = new Living_gridAdapter(getActivity(), t.getList());
                    mMygridview.setAdapter(adapter);

                }
            }
        });
    }

    @Override
    protected BaseAdapter initAdapter() {
        // Runs on each adapter creation, before the live adapter is built over the base's list.
        SetDividerNull();
        return new ListLiveAdapter(getActivity(), getListData());
    }

    @Override
    protected String initUrl() {
        return "http://news.example/do/firststage_myapi/xwlist.php";
    }

    @Override
    protected OkHttpClientManager.ResultCallback<Results<News>> initResultCallBack() {
        return new OkHttpClientManager.ResultCallback<Results<News>>() {
            @Override
            public void onError(Request request, Exception e) {
                onError_(request, e);
            }

            @Override
            public void onResponse(Results<News> t) {
                // On success, the header shows the first item's first picture, if it has one, and
                // its title. An empty page, such as the end of load-more, leaves the header as it is.
                if (t != null && t.getStatus() == 1 && !t.getList().isEmpty()) {
                    // Only the first of the item's pictures is shown. With none, the old picture
                    // stays while the title still changes.
                    if (!t.getList().get(0).getPic().isEmpty())
                        ImageUtil.displayImageNormal(t.getList().get(0).getPic().get(0), mImageView);
                    title.setText(t.getList().get(0).getTitle());
                }
                // The header is updated before the base sees the result, and the base also
                // receives null and failed results.
                onResponse_(t);
            }
        };

    }

    @Override
    protected void listItemClick(News t, int realPosition) {
        // Same routing for every item: id -1 shows a toast, anything else opens its address and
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
