/*
 * Shows either a text summary of an activity or a list of its items, and resolves a chosen item's
 * video URL for a host through LoadDataCallBack. SetInitPara picks the mode and has to run before
 * onCreateView to take effect, since that method reads isActivityList and activityIfo. Worker
 * threads fetch the list (loadData) or a URL (startToGetVideoUrl) and post the result to mHandler,
 * which updates mList and the adapter on the main thread. When setLoadDataCallback sets
 * isLiveUrlEmpty, the first loaded item's URL goes to loadDataOk once; after that, URLs from row
 * clicks go to changePlayToActivityDetial.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.Activity;
import com.smart.entity.ActivityList;
import com.smart.tools.ImageUtil;
import com.smart.tools.StringUtils;
import com.telrofen.adapter.SmartBaseAdapter;
import com.telrofen.adapter.SmartViewHolder;
import com.telrofen.fragment.SmartFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionIfoAndListFragment extends SmartFragment {
	// 是否是列表，否则是活动详情。
	private boolean isActivityList;
	// 活动概述
	private String activityIfo = "暂无介绍";
	//活动列表ID
	private int id;

	/**
	 * Inflated only once and kept across onCreateView calls, so the looked-up child views stay
	 * valid.
	 */
	protected View mRootView;
	private View mViewFirstLoadProgress;
	// 活动列表adapter
	private ListViewAdapter mAdapter;
	private ListView mListView;
	private View mViewIfo;
	private TextView mTextViewActivityIfo;// 活动概述
	/**
	 * Shared by the adapter and the handler; the handler replaces its contents in place, so every
	 * adapter built on it sees the new rows.
	 */
	private List<Activity> mList = new ArrayList<Activity>();
	/**
	 * Index of the last clicked row, -1 before any click; the handler reads it to build the detail
	 * address.
	 */
	private int clickPosition = -1;
	private LoadDataCallBack mLoadDataCallBack;
	/**
	 * When true, the next video URL reply goes to loadDataOk and the flag is cleared; otherwise
	 * replies go to changePlayToActivityDetial.
	 */
	private boolean isLiveUrlEmpty = false;

	/**
	 * Used for both success and failure of a URL request; a failure carries an empty URL.
	 */
	public static final int MSG_GET_VIDEO_URL_OK = 102;

	/**
	 * 初始化内部数据 true 活动容器 false 活动详情
	 */

	public void SetInitPara(boolean listOrIfo, String activityIfo, int id) {
		isActivityList = listOrIfo;
		// If StringUtils.isEmpty reports the argument empty, the current summary is kept, so the
		// default placeholder survives.
		this.activityIfo = StringUtils.isEmpty(activityIfo) ? this.activityIfo : activityIfo;
		this.id = id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isInit = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.interaction_ifo_and_list_fragment, null);
			mViewIfo = mRootView.findViewById(R.id.interaction_show_ifo_view);
			mTextViewActivityIfo = (TextView) mRootView.findViewById(R.id.interaction_show_ifo_tv);
			mListView = (ListView) mRootView.findViewById(R.id.interaction_list_listview);
			mViewFirstLoadProgress = mRootView.findViewById(R.id.interaction_list_first_load_progress);
		}

		// A reused root can still be attached to the previous container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		// A new adapter is built on each call but wraps the same mList, so rows loaded earlier
		// show again.
		mAdapter = new ListViewAdapter(getActivity(), mList, R.layout.interaction_activity_list_item);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View convertView, int position, long itemId) {
				clickPosition = position;
				startToGetVideoUrl(clickPosition);
			}
		});
		
		// Only list mode changes visibility; summary mode just sets the text and leaves visibility
		// as the layout defines it.
		if (isActivityList) {
			mViewIfo.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mTextViewActivityIfo.setText("\t\t" + activityIfo);
		}
		isCreate = true;
		return mRootView;
	}

	/**
	 * Posts VOD_INIT with the ActivityList, or VOD_OTHER with the exception, 500 ms after the
	 * request ends.
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					ActivityList datalist = HttpApi.getActivityList(id);
					msg.obj = datalist;
					msg.what = MsgWhat.VOD_INIT;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = MsgWhat.VOD_OTHER;
				}
				mHandler.sendMessageDelayed(msg, 500L);
			};
		}.start();
	}

	private void startToGetVideoUrl(final int position) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Reads mList by position from the worker thread; the position comes from a
					// click, or is 0 on the isLiveUrlEmpty path.
					JSONObject result = HttpApi.getVideoUrl(mList.get(position).getId());
					String url = parseVideoUrl(result);
					msg.what = MSG_GET_VIDEO_URL_OK;
					msg.obj = url;
				} catch (Exception e) {
					e.printStackTrace();
					// Failures use the success code with an empty URL, so the callback still runs
					// with that empty value.
					msg.what = MSG_GET_VIDEO_URL_OK;
					msg.obj = "";
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	// 解析JosnObject对象
	private String parseVideoUrl(JSONObject result) {
		String url = "";
		try {
			// Expects an object under "list" and returns its "ios" string; a missing key is caught
			// and leaves the URL empty.
			JSONObject list = result.getJSONObject("list");
			url = list.getString("ios");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return url;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == MsgWhat.VOD_INIT) {
					if (mViewFirstLoadProgress != null) {
						mViewFirstLoadProgress.setVisibility(View.GONE);
					}
					// A null or empty data list counts as a load failure and leaves the current
					// rows untouched.
					List<Activity> datalist = ((ActivityList) msg.obj).getDataList();
					if (datalist == null || datalist.size() == 0) {
						showLoadFail();
					} else {
						mList.clear();
						mList.addAll(datalist);
						mAdapter.notifyDataSetChanged();
						// In the isLiveUrlEmpty mode the first item's video URL is fetched at once,
						// for loadDataOk.
						if (isLiveUrlEmpty) {
							startToGetVideoUrl(0);
						}
					}
					
				} else if (msg.what == MsgWhat.VOD_OTHER) {
					Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
					// Hides the progress view after the error toast, so the spinner does not stay
					// on screen.
					mViewFirstLoadProgress.setVisibility(View.GONE);
				} else if (msg.what == MSG_GET_VIDEO_URL_OK) {
					if (isLiveUrlEmpty) {
						// Sends the URL once, then clears the flag so later replies are handled as
						// clicks.
						mLoadDataCallBack.loadDataOk(msg.obj.toString());
						isLiveUrlEmpty = false;
					} else {
						// Passes the URL together with a detail page address that ends in the
						// clicked item's id.
						mLoadDataCallBack.changePlayToActivityDetial(msg.obj.toString(),
								"http://portal.example/wap/showcontent.php?aid="
										+String.valueOf(mList.get(clickPosition).getId()));
					}
				}

			} catch (Exception e) {
				// Any exception here, such as a missing callback or an unexpected msg.obj type,
				// ends in showLoadFail.
				e.printStackTrace();
				showLoadFail();
			}
		}
	};

	@Override
	protected void startGetData() {
		// Only list mode fetches; summary mode has nothing to load.
		if (isActivityList) {
			mViewFirstLoadProgress.setVisibility(View.VISIBLE);
			loadData();
		}
	}

	private class ListViewAdapter extends SmartBaseAdapter<Activity> {

		/**
		 * Images are cached on disk but not in memory.
		 */
		private DisplayImageOptions type_normal_options = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisk(true).build();

		public ListViewAdapter(Context context, List<Activity> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(SmartViewHolder helper, Activity item) {
			helper.setText(R.id.vod_title, item.getTitle());
			// Loads the item's picture into the row image, passing the row progress bar and
			// vod_default along with the URL.
			ImageUtil.loadImage(item.getPicUrl(),
					(ImageView) helper.getView(R.id.common_load_image), type_normal_options,
					helper.getView(R.id.common_load_progressbar), R.drawable.vod_default);

		}

	}
	
	/**
	 * Implemented by the host that plays the resolved URLs.
	 */
	public interface LoadDataCallBack {
		 public void loadDataOk(String url);
		 public void changePlayToActivityDetial(String url,String buyUrl);
	}
	
	public void setLoadDataCallback(LoadDataCallBack loadDataCallBack, boolean empty) {
		mLoadDataCallBack = loadDataCallBack;
		isLiveUrlEmpty = empty;
		// With empty set to true, isInit is cleared and the list is fetched at once, without
		// waiting for startGetData; the handler then requests item 0's URL for loadDataOk.
		if (isLiveUrlEmpty) {
			isInit = false;
			loadData();
		}
	}

}
