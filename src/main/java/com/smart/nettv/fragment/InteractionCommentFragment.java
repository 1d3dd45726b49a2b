/*
 * Shows the comment list for one item and sends new comments. Network calls run on short-lived
 * threads and post Messages to mHandler. The handler updates mCommentList, the list view and the
 * busy flags that stop two requests of the same kind from overlapping. SetInitPara must supply the
 * id and isOk, and setCommentFragmentListener a listener, before loading or sending. The first
 * load runs once, only after both onCreate and onCreateView and while the fragment is visible;
 * later refreshes come from pull gestures, a sent comment or the optional auto-refresh loop.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.Comment;
import com.smart.entity.CommentList;
import com.smart.tools.DateUtil;
import com.smart.tools.StringUtils;
import com.smart.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class InteractionCommentFragment extends Fragment implements XListView.IXListViewListener,
		View.OnClickListener
{
	protected View mRootView;
	protected XListView mListView;

	private boolean isInit;
	private boolean isCreate = false;
	private boolean isAutoRefresh = false;
	private boolean isSendCommenting = false;
	private boolean isCommentRefreshing = false;
	private boolean isCommentLoadMoreing = false;

	private static final int ID_REFRESH = 0;
	private static final int ID_LOADMORE = 1;
	private static final int ID_SEND_COMMENT_ERROR = 2;
	private static final int ID_FIRST_LOAD = 3;
	private long autoRefreshTime = 2 * 1000;// 自动刷新时间 2s

	private int id;
	private boolean isOk;
	private List<Comment> mCommentList;
	private View mViewFirstLoadProgress;

	private static boolean isStopThread = false;

	private ListViewAdapter mAdapter;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				// Initial and refresh results replace the whole list; the adapter reads the
				// mCommentList field on each call, so it sees the new list after
				// notifyDataSetChanged.
				if (msg.what == MsgWhat.VOD_REFRESH || msg.what == MsgWhat.VOD_INIT)
				{
					stopListViewLoad();
					isCommentRefreshing = false;
					if (msg.what == MsgWhat.VOD_INIT)
						mViewFirstLoadProgress.setVisibility(View.GONE);
					mCommentList.clear();
					mCommentList = ((CommentList) msg.obj).getDataList();
					mAdapter.notifyDataSetChanged();
					// Auto refresh is a loop: each finished refresh schedules the next one
					// autoRefreshTime later. VOD_AUTO_REFRESH only sends a request when the loop
					// is still on and no refresh is running.
					if (isAutoRefresh)
						mHandler.sendEmptyMessageDelayed(MsgWhat.VOD_AUTO_REFRESH, autoRefreshTime);
				}
				else if (msg.what == MsgWhat.VOD_AUTO_REFRESH)
				{
					if (!isCommentRefreshing && isAutoRefresh)
					{
						isCommentRefreshing = true;
						loadData(ID_REFRESH);
					}
				}
				else if (msg.what == MsgWhat.VOD_LOADMORE)
				{
					stopListViewLoad();
					isCommentLoadMoreing = false;
					showToast(R.string.interaction_refresh_comment_ok);
					// Load-more results are appended after the comments already shown.
					mCommentList.addAll(((CommentList) msg.obj).getDataList());
					mAdapter.notifyDataSetChanged();
				}
				else if (msg.what == MsgWhat.COMMENT_SEND_OK)
				{
					isSendCommenting = false;
					mListener.sendComment(false);
					showToast(R.string.interaction_comment_ok);
					// After a successful send, the list is reloaded so the new comment can appear.
					loadData(ID_REFRESH);
				}
				else if (msg.what == MsgWhat.VOD_OTHER)
				{
					System.out.println(msg.obj);
					// For failures, obj holds the request id rather than data, so each case clears
					// the flag of the request that failed; a failed refresh still schedules the
					// next auto refresh, so the loop survives errors.
					switch ((Integer)msg.obj)
					{
						case ID_FIRST_LOAD:
							mViewFirstLoadProgress.setVisibility(View.GONE);
							showToast(R.string.interaction_refresh_comment_error);
							break;
						case ID_REFRESH:
							stopListViewLoad();
							isCommentRefreshing = false;
							showToast(R.string.interaction_refresh_comment_error);
							if (isAutoRefresh)
								mHandler.sendEmptyMessageDelayed(MsgWhat.VOD_AUTO_REFRESH, autoRefreshTime);
							break;
						case ID_LOADMORE:
							stopListViewLoad();
							isCommentLoadMoreing = false;
							showToast(R.string.interaction_load_more_comment_error);
							break;
						case ID_SEND_COMMENT_ERROR:
							isSendCommenting = false;
							showToast(R.string.interaction_comment_error);
							mListener.sendComment(false);
							break;
					}
				}
			}
			catch (Exception e)
			{
				// Any exception thrown while handling a message is printed and not rethrown, so
				// the handler keeps serving later messages.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Caches a row's three text views so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		TextView time;
		TextView username;
		TextView content;
	}

	private CommentFragmentListener mListener;

	/**
	 * Sets the item id used by every request, and isOk, which when false turns pull refresh and
	 * load more into no-ops.
	 */
	public void SetInitPara(int id, boolean isOk)
	{
		this.id = id;
		this.isOk = isOk;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isInit = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root view is built once and reused when the view is recreated; it is detached from
		// any old parent first, since Android refuses to add a view that already has one.
		if (mRootView == null)
		{
			mRootView = inflater.inflate(R.layout.interaction_comment_fragment, null);
			mListView = (XListView) mRootView.findViewById(R.id.interaction_list_view);
			mListView.setDivider(null);
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(true);
			mListView.setXListViewListener(this);
			mCommentList = new ArrayList<Comment>();
			mViewFirstLoadProgress = mRootView.findViewById(R.id.interaction_first_load_progress);
			mViewFirstLoadProgress.setOnClickListener(this);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null)
		{
			parent.removeView(mRootView);
		}
		// A new adapter is attached on every view creation, always over the shared mCommentList
		// field.
		mAdapter = new ListViewAdapter();
		mListView.setAdapter(mAdapter);
		// isCreate, together with isInit from onCreate, lets firstLoadData run once the views
		// exist.
		isCreate = true;
		return mRootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Both onResume and the visibility hint can start the first load; isInit lets only the
		// first of them fetch.
		if (getUserVisibleHint())
		{
			firstLoadData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			firstLoadData();
		}
	}

	@Override
	public void onRefresh()
	{
		// With isOk false, the pull indicator is stopped at once and no request is sent.
		if (!isOk)
		{
			stopListViewLoad();
			return;
		}
		// A manual refresh is skipped while load more is running.
		if (!isCommentLoadMoreing)
		{
			handleHandRefresh();
		}
	}

	@Override
	public void onLoadMore()
	{
		if (!isOk)
		{
			stopListViewLoad();
			return;
		}
		if (!isCommentLoadMoreing)
		{
			isCommentLoadMoreing = true;
			loadData(ID_LOADMORE);
		}
	}

	/**
	 * Results are delivered 500 ms late. A thrown exception becomes VOD_OTHER carrying requestId, so the
	 * handler can undo that request's state.
	 */
	private void loadData(final int requestId)
	{
		new Thread()
		{
			public void run()
			{
				if (!isStopThread)
				{
					Message msg = new Message();
					try
					{
						msg.what = requestId;
						CommentList dataList = new CommentList();
						switch (requestId)
						{
							case ID_FIRST_LOAD:
								dataList = HttpApi.getActivityCommentList(id);
								msg.what = MsgWhat.VOD_INIT;
								break;
							case ID_REFRESH:
								dataList = HttpApi.getActivityCommentList(id);
								msg.what = MsgWhat.VOD_REFRESH;
								break;
							case ID_LOADMORE:
								// Load more uses the id of the last shown comment as its cursor;
								// with an empty list, get(-1) throws, and the catch turns that
								// into an ID_LOADMORE failure that clears the flag and shows the
								// error toast.
								dataList = HttpApi.getMoreActivityCommentList(Integer.valueOf(mCommentList.get(mCommentList.size() - 1).getId()), id);
								msg.what = MsgWhat.VOD_LOADMORE;
								break;
						}
						// HttpApi answers a failed request with null: it goes to the failure branch,
						// not to the list.
						if (dataList == null)
							throw new Exception("no answer");
						msg.obj = dataList;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						msg.what = MsgWhat.VOD_OTHER;
						msg.obj = requestId;
					}
					// Success and failure are both posted to the handler on the main thread, so
					// the list view and the busy flags change there.
					mHandler.sendMessageDelayed(msg, 500);
				}
			};
		}.start();
	}

	private void firstLoadData()
	{
		// isInit is cleared before loading, so later calls do nothing until onCreate runs again.
		if (isInit && isCreate)
		{
			isInit = false;
			loadData(ID_FIRST_LOAD);
		}
	}

	private void stopListViewLoad()
	{
		// Both indicators are stopped whichever one was active, and the header gets the current
		// time as its last refresh time.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		String refreshTime = StringUtils.getDateFromLongTime(System.currentTimeMillis());
		mListView.setRefreshTime(refreshTime);
	}

	private void showToast(int resId)
	{
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	public void startSendComment(final String commentStr)
	{
		// A second send while one is running only shows a toast; the listener is told true when a
		// send starts and false when it ends, whether it succeeded or failed.
		if (isSendCommenting)
		{
			showToast(R.string.interaction_comment_sending);
		}
		else
		{
			isSendCommenting = true;
			mListener.sendComment(true);
			sendComment(commentStr);
		}
	}

	private void sendComment(final String commentStr)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				if (HttpApi.sendActivityComment(commentStr, id))
				{
					// Success is posted at once; failure goes through VOD_OTHER with
					// ID_SEND_COMMENT_ERROR after 500 ms.
					mHandler.sendEmptyMessage(MsgWhat.COMMENT_SEND_OK);
				}
				else
				{
					Message msg = new Message();
					msg.what = MsgWhat.VOD_OTHER;
					msg.obj = ID_SEND_COMMENT_ERROR;
					mHandler.sendMessageDelayed(msg, 500);
				}
			}
		}).start();
	}

	// ------------------------------------------------------------------------------Button
	// Action--------------------------------------//
	private void handleHandRefresh()
	{
		if (!isCommentRefreshing)
		{
			isCommentRefreshing = true;
			loadData(ID_REFRESH);
		}
	}

	public void startAutoRefresh()
	{
		// Each call toggles the loop and also starts a refresh now unless one is in flight; when
		// the loop is toggled off, the pending VOD_AUTO_REFRESH finds isAutoRefresh false and the
		// loop ends.
		isAutoRefresh = !isAutoRefresh;
		if (!isCommentRefreshing)
		{
			isCommentRefreshing = true;
			loadData(ID_REFRESH);
		}
	}

	public boolean getIsAutoRefresh()
	{
		return isAutoRefresh;
	}

	// ------------------------------------------------------------------------------Button
	// Action--------------------------------------//

	private class ListViewAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mCommentList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mCommentList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView)
		{
			ViewHolder mHolder = null;
			if (convertView == null)
			{
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.interaction_comment_list_item, null);
				mHolder.time = (TextView) convertView.findViewById(R.id.interaction_comment_list_item_time);
				mHolder.username = (TextView) convertView.findViewById(R.id.interaction_comment_list_item_username);
				mHolder.content = (TextView) convertView.findViewById(R.id.interaction_comment_list_item_content);
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (ViewHolder) convertView.getTag();
			}
			// posttime is in seconds; multiplying by 1000L gives a long in milliseconds, so
			// 1500000000 s becomes 1500000000000 ms without int overflow.
			mHolder.time.setText(DateUtil.getDate(mCommentList.get(position).getPosttime() * 1000L));
			// 隐藏用户名中的手机号（手机号为用户名）
			mHolder.username.setText(StringUtils.hidePhoneNumber(mCommentList.get(position)
					.getUsername()) + ":");
			// Two tabs indent the comment text.
			mHolder.content.setText("\t\t" + mCommentList.get(position).getContent());
			return convertView;
		}
	}

	public interface CommentFragmentListener
	{

		public void sendComment(boolean isStart);
	}

	/**
	 * Must be set before startSendComment, which calls the listener directly.
	 */
	public void setCommentFragmentListener(CommentFragmentListener mListener)
	{
		this.mListener = mListener;
	}

	@Override
	public void onClick(View view)
	{
	}
}
