/*
 * Shows one subject: a 16:9 header picture and a title above a list of the subject's articles, all
 * inside a scroll view. createFragment stores the subject id, and onCreateView builds the views
 * once. startGetData sets the load mode before getData fetches the article list for that id. The
 * response callback fills mList, which both the adapter and the item click handler read, then
 * updates the header and scrolls back to the top. Tapping an article copies its fields into a News
 * and opens it in NewsPlayer.
 */
package com.smart.nettv.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.smart.adapter.SubjectContentListViewAdapter;
import com.smart.bengbu.R;
import com.smart.cvms.OkHttpClientManager;
import com.smart.cvms.SmartContent;
import com.smart.entity.News;
import com.smart.entity.SubjectContent;
import com.smart.entity.SubjectContentResult;
import com.smart.player.NewsPlayer;
import com.smart.tools.DeviceUtils;
import com.smart.tools.ImageUtil;
import com.smart.view.SmartListView;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

//专题内容列表页面

public class ListSubjectContentFragment extends SmartFragment
{

    private SmartListView				mListView;

    private SubjectContentListViewAdapter				mAdapter;

    /**
     * Backing list handed to the adapter and read by the click handler, so each change in
     * onResponse is followed by notifyDataSetChanged.
     */
    private List<SubjectContent>				mList		= new ArrayList<SubjectContent>();

    private ProgressDialog				mProgressDialog;

    /**
     * Subject id put into the request query; set only through setParams.
     */
    private String											id;

    private ScrollView										shop_scrollview;

    /**
     * Load mode read by getData and onResponse; it stays -1 until startGetData sets the init mode.
     */
    private int												curType		= -1;

    /**
     * Stores the subject id on a new instance; the id is used each time data is requested.
     */
    public static ListSubjectContentFragment createFragment(String id)
    {
        ListSubjectContentFragment fragment = new ListSubjectContentFragment();
        fragment.setParams(id);
        return fragment;
    }

    private Handler						mHandler	= new Handler();

    private ImageView imageViewSubject;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are built only on the first call; later calls reuse the cached root and its
        // listeners.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_subject_content_layout, null);
            imageViewSubject = (ImageView) mRootView.findViewById(R.id.subject_content_image);
            // 头图按 16:9 比例显示
            ViewGroup.LayoutParams mParams = imageViewSubject.getLayoutParams();
            // Integer arithmetic truncates: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.
            mParams.height = DeviceUtils.getScreenWidth(getActivity()) * 9 / 16;
            mListView = (SmartListView) mRootView.findViewById(R.id.subject_content_list);

            mAdapter = new SubjectContentListViewAdapter(getActivity(), mList, R.layout.homepage_samll_item);
            mListView.setAdapter(mAdapter);
            shop_scrollview = (ScrollView) mRootView.findViewById(R.id.shop_scrollview);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The News passed on carries only the row's id, time, title, video id and
                    // picture, under the key send_object. Its description and jump address are
                    // empty and its vote and connect flags are 0.
                    SubjectContent t = mList.get(position);
                    if (!String.valueOf(mList.get(position).getId()).isEmpty()) {

                        News n = new News();
                        n.setId(t.getId());
                        n.setDescription("");
                        n.setPosttime(t.getPosttime());
                        n.setTitle(t.getTitle());
                        n.setVodid(t.getVodid());
                        n.setPicurl(t.getPicurl());
                        n.setIfvote(0);
                        n.setConnect(0);
                        n.setJumpurl("");
                        Intent i = new Intent(getActivity(), NewsPlayer.class);
                        Bundle b = new Bundle();
                        b.putSerializable("send_object", n);
                        i.putExtras(b);
                        startActivity(i);

                    }

                }
            });

            // Placeholder load before any data arrives; the real picture address comes from the
            // response's subject.
            ImageUtil.displayLarger("", imageViewSubject);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData()
    {
        // Init mode makes getData leave out the offset and makes onResponse replace the list
        // rather than append to it.
        curType = SmartContent.LOAD_DATA_TYPE_INIT;
        getData();
    }

    /**
     * Builds the request URL from the current mode and list size, then loads asynchronously. The
     * progress dialog opens first and is closed by loadFinish in onResponse or onError.
     */
    private void getData()
    {

        showProgressDialog();
        String url = "";

        // In load-more mode the current row count is the offset, so with 20 rows loaded the query
        // ends in &number=20. With no rows yet, load-more falls back to the first page.
        if (curType == SmartContent.LOAD_DATA_TYPE_MORE && mList.size() != 0) {

            url = "http://news.example/do/firststage_myapi/ztlistshow.php?id=" + id + "&number=" + mList.size();
        }
        else {

            url = "http://news.example/do/firststage_myapi/ztlistshow.php?id=" + id;
        }

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<SubjectContentResult<SubjectContent>>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                // The dialog is closed on failure too, then showLoadFail is called.
                loadFinish();
                showLoadFail();
            }

            @Override
            public void onResponse(SubjectContentResult<SubjectContent> t)
            {
                // A null result only closes the dialog; the list and header stay as they were.
                loadFinish();
                if (t != null) {

                    if (t.getStatus() == 1 && t.getAtclist() != null) {

                        // Any mode other than load-more replaces the rows; load-more appends the
                        // new page after the existing ones.
                        if (curType != SmartContent.LOAD_DATA_TYPE_MORE) {
                            mList.clear();
                        }
                        mList.addAll(t.getAtclist());

                        // The header is only updated when the subject, its picture and its title
                        // are all present.
                        if (t.getSpecial() != null && t.getSpecial().getPicurl() != null && t.getSpecial().getTitle() != null) {
                            ImageUtil.displayLarger(t.getSpecial().getPicurl(), imageViewSubject);
                            TextView ctv = (TextView) mRootView.findViewById(R.id.subject_content_title);
                            ctv.setText(t.getSpecial().getTitle());
                        }

                        mAdapter.notifyDataSetChanged();

                        // Half a second later, after the new rows have been laid out, the outer
                        // scroll view returns to the top; this also runs after load-more.
                        mHandler.postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                shop_scrollview.scrollTo(0, 0);
                            }
                        }, 500);

                    }
                    else {
                        // When the status is not 1 or there is no article list, the rows are left
                        // unchanged but the header can still be filled in.
                        if (t.getSpecial() != null && t.getSpecial().getPicurl() != null && t.getSpecial().getTitle() != null) {
                            ImageUtil.displayLarger(t.getSpecial().getPicurl(), imageViewSubject);
                            TextView ctv = (TextView) mRootView.findViewById(R.id.subject_content_title);
                            ctv.setText(t.getSpecial().getTitle());
                        }

                    }

                }

            }

        }, this);

    }

    private void loadFinish()
    {
        hideProgressDialog();
    }

    public void setParams(String subjectId)
    {
        this.id = subjectId;
    }

    @Override
    protected void showProgressDialog()
    {
        // Created once and reused. Back or a touch outside only hides the dialog and leaves the
        // request running.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("正在加载...");
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    @Override
    protected void hideProgressDialog()
    {
        // Expects the dialog created by showProgressDialog, which getData calls before each
        // request.
        mProgressDialog.cancel();
    }

}
