/*
 * Lists the votes for an id and lets a logged-in user vote on one item. startGetData shows
 * progress and calls getVoteList, whose worker thread posts MSG_VOTE_LIST or MsgWhat.VOD_OTHER to
 * mHandler after 500 ms. A vote button calls the adapter's onClickVote, then sendVote, which swaps
 * that row's text for a progress bar and posts MSG_SEND_VOTE or VOD_OTHER; a successful vote
 * reloads the list. isVoteSending and curVote tie each send to its reply, and isVoteListLoading
 * blocks repeat list loads unless isOk is set.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.adapter.VoteListAdapter;
import com.smart.app.MyApplication;
import com.smart.bengbu.ActivityMainActivity;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.Result;
import com.smart.entity.Vote;
import com.smart.entity.VoteList;
import com.smart.tools.HLog;
import com.smart.user.UserLogin;

import java.util.List;

/**
 * 投票, 显示投票的列表.
 */
public class InteractionVoteFragment extends CommenXListFragment<Vote> {

	/**
	 * MSG_SEND_VOTE is the success reply; a failed request sends MsgWhat.VOD_OTHER with
	 * OBJ_VOTE_LIST_ERROR or OBJ_SEND_VOTE_ERROR as msg.obj.
	 */
	public static final int MSG_VOTE_LIST = 100;// 投票列表
	public static final int MSG_SEND_VOTE = 101;// 投票
	public static final int OBJ_VOTE_LIST_ERROR = 1;// 投票列表出错
	public static final int OBJ_SEND_VOTE_ERROR = 2;// 投票出错.
	/**
	 * Set when a list request starts; the worker thread clears it before posting the reply.
	 */
	private boolean isVoteListLoading = false;// 是否正在加载投票列表
	private boolean isVoteSending = false;// 是否正在投票处理中
	/**
	 * Kept so sendVoteEnd can find the row of the vote in flight; isVoteSending lets only one send
	 * run at a time.
	 */
	private Vote curVote = null;// 当前正在投票的投票.
	private int id;
	/**
	 * When true, getVoteList starts a request even while another is still loading.
	 */
	private boolean isOk;

	public void SetInitPara(boolean isOk, int id) {
		this.id = id;
		this.isOk = isOk;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isInit = true;
	}

	// 创建界面元素
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigned before the base onCreateView runs; its onClickVote hook sends button taps to
		// sendVote.
		mAdapter = new VoteListAdapter(getActivity(), mList, R.layout.vote_list_item) {
			public void onClickVote(Vote item) {
				sendVote(item);
			}
		};
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Row clicks do nothing; voting goes only through the adapter's vote button.
	 */
	@Override
	protected void OnListItemClick(Vote t) {
	}

	/**
	 * 发送投票
	 * 
	 * @param item
	 *            要投票的项
	 */
	private void sendVote(final Vote item) {
		// A second tap while a vote is pending only shows a toast.
		if (isVoteSending) {
			((ActivityMainActivity) getActivity()).showToast("投票处理中...");
		} else {
			// Without a current user the login screen opens and no request is sent.
			if (MyApplication.getInstance().getCurrentUser() != null) {
				curVote = item;
				isVoteSending = true;
				// Row views are found by tags made of the vote id plus "tv" or "pb"; for example,
				// id 7 gives "7tv" and "7pb".
				mRootView.findViewWithTag(item.getId() + "tv").setVisibility(View.INVISIBLE);
				mRootView.findViewWithTag(item.getId() + "pb").setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(getActivity(), UserLogin.class);
				startActivity(intent);
				return;
			}

			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						Result voteResult = HttpApi.vote(MyApplication.getInstance().getCurrentUser().getUid(), item.getId());
						msg.obj = voteResult;
						msg.what = MSG_SEND_VOTE;
					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = OBJ_SEND_VOTE_ERROR;
						msg.what = MsgWhat.VOD_OTHER;
					}
					mHandler.sendMessage(msg);
				};
			}.start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == MSG_VOTE_LIST) {
					stopLoadVoteList();
					VoteList voteList = (VoteList) msg.obj;
					List<Vote> votes = voteList.getDataList();
					// A null list only shows an error; an empty list clears the rows.
					if (votes == null) {
						((ActivityMainActivity) getActivity()).showToast(R.string.interaction_vote_list_error);
					} else {
						mList.clear();
						mList.addAll(votes);
						mAdapter.notifyDataSetChanged();
						// Pull refresh is turned on only after a list arrives, since startGetData
						// turned it off.
						setPullRefresh(true);
					}
				} else if (msg.what == MSG_SEND_VOTE) {
					sendVoteEnd();
					Result voteResult = (Result) msg.obj;
					// A null Result means a network failure, and status 0 means the server
					// refused, showing its message; any other status counts as success and reloads
					// the list.
					if (voteResult == null) {
						((ActivityMainActivity) getActivity()).showToast("投票失败,网络异常");
					} else if (voteResult.getStatus() == 0) {
						((ActivityMainActivity) getActivity()).showToast("投票失败:" + voteResult.getMsg());
					} else {
						((ActivityMainActivity) getActivity()).showToast(R.string.interaction_send_vote_ok);
						getVoteList(true);
					}
				} else if (msg.what == MsgWhat.VOD_OTHER) {
					// In this branch msg.obj is the Integer code of the failed request.
					switch ((Integer) msg.obj) {
					case OBJ_VOTE_LIST_ERROR:
						stopLoadVoteList();
						break;
					case OBJ_SEND_VOTE_ERROR:
						sendVoteEnd();
						((ActivityMainActivity) getActivity()).showToast(R.string.interaction_send_vote_error);
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				showLoadFail();
			}
		}

	};

	/**
	 * 完成投票处理
	 */
	private void sendVoteEnd() {
		// Puts the row of curVote back to text and hides its progress bar; it needs curVote set by
		// sendVote.
		isVoteSending = false;
		mRootView.findViewWithTag(curVote.getId() + "tv").setVisibility(View.VISIBLE);
		mRootView.findViewWithTag(curVote.getId() + "pb").setVisibility(View.INVISIBLE);
	}

	/**
	 * 停止加载投票列表
	 */
	private void stopLoadVoteList() {
		setProgressHide();
		onLoad();
	}

	/**
	 * 获取投票列表
	 * 
	 * @param isRefresh
	 *            是否刷新
	 */
	private void getVoteList(final boolean isRefresh) {
		// Starts a request only when none is loading, or always when isOk is true; isRefresh is
		// not read.
		if (!isVoteListLoading || isOk) {
			isVoteListLoading = true;
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						VoteList voteList = HttpApi.getVoteList(id);
						HLog.e("TAG", "" + voteList);
						msg.obj = voteList;
						msg.what = MSG_VOTE_LIST;
					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = OBJ_VOTE_LIST_ERROR;
						msg.what = MsgWhat.VOD_OTHER;
					}
					// The flag is cleared before the 500 ms delayed post, so a new request can
					// start while the reply waits.
					isVoteListLoading = false;
					mHandler.sendMessageDelayed(msg, 500L);
				};
			}.start();
		}
	}

	@Override
	protected void startGetData() {
		// Pull load and pull refresh stay off until the first list reply arrives.
		setPullLoadEnable(false);
		setPullRefresh(false);
		setProgressShow();
		getVoteList(false);
	}

}
