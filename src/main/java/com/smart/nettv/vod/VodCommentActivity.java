/*
 * Lists comments for the item whose id arrives as the "aid" intent extra, and lets a logged-in
 * user post a new one. Every network call runs on a new worker thread and reports to mHandler,
 * with list fetches delivered after a 500 ms delay. The first load runs once, guarded by isInit
 * and isCreate, pull-to-refresh replaces the whole list, and a successful post triggers the same
 * refresh. isSendCommenting keeps a second post from starting while one is pending.
 */
package com.smart.nettv.vod;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.adapter.CommentListAdapter;
import com.smart.app.MyApplication;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.Comment;
import com.smart.entity.CommentList;
import com.smart.nettv.fragment.MsgWhat;
import com.smart.tools.HLog;
import com.smart.tools.StringUtils;
import com.smart.user.UserLogin;
import com.smart.view.XListView;
import com.telrofen.layout.SmartSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 评论界面
 */
public class VodCommentActivity extends SmartSwipeBackActivity implements
		XListView.IXListViewListener {
	private TextView title;
	private ImageView backBt;

	private List<Comment> items_list = new ArrayList<Comment>();
	/**
	 * Defaults to 0 when the intent carries no "aid" extra.
	 */
	private Integer aid;

	private XListView mXListView;
	private CommentListAdapter commentListAdapter;

	private EditText commentContent;
	private ImageView sendButton;
	private ProgressDialog selectorDialog = null;
	private boolean isCreate = false;
	/**
	 * Set in onCreate and cleared by getData, so together with isCreate the first load runs only
	 * once.
	 */
	private boolean isInit = false;
	/**
	 * Set before the post thread starts and cleared only when its OK or ERROR message is handled.
	 */
	private boolean isSendCommenting = false;
	private View mViewNoComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_comment_layout);
		isInit = true;
		aid = this.getIntent().getIntExtra("aid", 0);
		InitView();
	}

	private void InitView() {
		backBt = (ImageView) findViewById(R.id.header_btn_one);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.comment);

		mViewNoComment = findViewById(R.id.comment_no_data_tv);

		mXListView = (XListView) findViewById(R.id.commont_list_view);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);

		commentListAdapter = new CommentListAdapter(this, items_list,
				R.layout.vod_comment_list_item);
		mXListView.setAdapter(commentListAdapter);

		commentContent = (EditText) findViewById(R.id.write_commment);
		sendButton = (ImageView) findViewById(R.id.send_comment);

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (MyApplication.getInstance().getCurrentUser() != null) {
					final String content = commentContent.getText().toString();
					// Text shorter than two chars, as String.length counts them, is refused: "好"
					// fails, "好的" passes.
					if (!TextUtils.isEmpty(content) && content.length() >= 2) {
						// 正在发表评论
						if (!isSendCommenting) {
							// The dialog exists here because InitView's getData call has already
							// run ShowProgressDialog.
							selectorDialog.setMessage("发送评论中...");
							selectorDialog.show();
							isSendCommenting = true;
							// 发送到网络上
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Posts the text checked above, read on the UI thread.
									if (HttpApi.sentComment(content, aid)) {
										mHandler.sendEmptyMessage(MsgWhat.COMMENT_SEND_OK);
									} else {
										mHandler.sendEmptyMessage(MsgWhat.COMMENT_SEND_ERROR);
									}
								}
							}).start();
						} else {
							Toast.makeText(VodCommentActivity.this, "评论还在发送中",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// With too-short text, a pending post is reported ahead of the length
						// rule.
						if (isSendCommenting) {
							Toast.makeText(VodCommentActivity.this, "评论还在发送中",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(VodCommentActivity.this, "评论字数不能小于两个字",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// 用户未登录，跳转到登录界面去登录
					Intent intent = new Intent(VodCommentActivity.this,
							UserLogin.class);
					startActivity(intent);
				}
			}
		});
		// Set just before getData so that its isInit && isCreate check passes.
		isCreate = true;
		getData();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == MsgWhat.VOD_INIT) {
					CancleProgressDialog();
					CommentList initdata = (CommentList) msg.obj;
					// An empty first load shows the no-comment view and returns early, calling
					// onLoad itself because the trailing onLoad is skipped.
					if (initdata == null || initdata.size() == 0) {
						mViewNoComment.setVisibility(View.VISIBLE);
						onLoad();
						return;
					} else if (initdata.size() > 0) {
						// items_list is still empty on the first load, so appending fills it.
						items_list.addAll(initdata.getDataList());
						commentListAdapter.notifyDataSetChanged();
					}
				} else if (msg.what == MsgWhat.VOD_REFRESH) {
					CommentList data = (CommentList) msg.obj;
					// An empty refresh keeps the comments already shown; a non-empty one hides the
					// no-comment view and replaces the list.
					if (data == null || data.size() == 0) {
						onLoad();
						return;
					} else {
						if (mViewNoComment.getVisibility() == View.VISIBLE) {
							mViewNoComment.setVisibility(View.GONE);
						}
					}
					if (data.size() > 0) {
						items_list.clear();
						items_list.addAll(data.getDataList());
						commentListAdapter.notifyDataSetChanged();
					}
				} else if (msg.what == MsgWhat.VOD_OTHER) {
					CancleProgressDialog();
					Toast.makeText(getApplicationContext(), "获取数据异常",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == MsgWhat.COMMENT_SEND_ERROR) {
					Toast.makeText(VodCommentActivity.this, "发送评论失败",
							Toast.LENGTH_SHORT).show();
					CancleProgressDialog();
					isSendCommenting = false;
				} else if (msg.what == MsgWhat.COMMENT_SEND_OK) {
					// Starts a fresh fetch so the new comment appears; its result arrives as
					// VOD_REFRESH about 500 ms later.
					onRefresh();
					CancleProgressDialog();
					isSendCommenting = false;
					commentContent.setText("");
					Toast.makeText(VodCommentActivity.this, "发送评论成功",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any error while handling a message is only logged; onLoad below still runs.
				HLog.e(MyApplication.getInstance().getTag(), e.getMessage());
			}
			// Ends the pull indicator after every message except the early returns, which call
			// onLoad themselves.
			onLoad();
		}
	};

	public void ShowProgressDialog() {
		if (selectorDialog == null) {
			// Unlike the collection screen's dialog, this one can be cancelled by the user.
			selectorDialog = ProgressDialog.show(this, null, "正在加载，请稍候...",
					true, true);
		}
		selectorDialog.show();
	}

	public void CancleProgressDialog() {
		selectorDialog.cancel();
	}

	protected void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		String refreshTime = StringUtils.getDateFromLongTime(System
				.currentTimeMillis());
		mXListView.setRefreshTime(refreshTime);
	}

	private void getData() {
		if (isInit && isCreate) {
			isInit = false;
			ShowProgressDialog();
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						CommentList datalist = HttpApi.getCommentInfosList(aid);
						msg.what = MsgWhat.VOD_INIT;
						msg.obj = datalist;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = MsgWhat.VOD_OTHER;
						msg.obj = e;
					}
					// The 500 ms delay holds the reply before the handler sees it, for success and
					// failure alike.
					mHandler.sendMessageDelayed(msg, 500);
				};
			}.start();
		}
	}

	@Override
	public void onRefresh() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					CommentList datalist = HttpApi.getCommentInfosList(aid);
					msg.what = MsgWhat.VOD_REFRESH;
					msg.obj = datalist;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MsgWhat.VOD_OTHER;
					msg.obj = e;
				}
				mHandler.sendMessageDelayed(msg, 500);
			};
		}.start();
	}

	@Override
	public void onLoadMore() {
	}
}
