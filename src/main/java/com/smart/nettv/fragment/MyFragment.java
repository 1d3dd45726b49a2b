/*
 * Shows the logged-in user's name and points balance, and sends each row of a profile screen to
 * login, sign-in, favourites, sharing, QR scanning and other screens. User state comes from
 * MyApplication's current user. A broadcast receiver registered in onActivityCreated and
 * unregistered in onDestroy refreshes the header when login, logout, avatar, nickname or
 * tab-change actions arrive. GoToMoney fetches points asynchronously, and its callback writes them
 * into my_money. Methods that read the user's uid or name expect a current user to exist.
 */
package com.smart.nettv.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qr_codescan.MipcaActivityCapture;
import com.smart.app.MyApplication;
import com.smart.bengbu.CommonActivity;
import com.smart.bengbu.PersionalActivity;
import com.smart.bengbu.R;
import com.smart.bengbu.SeachActivity;
import com.smart.bengbu.UpdateManager;
import com.smart.cvms.OkHttpClientManager;
import com.smart.entity.UserResult;
import com.smart.nettv.vod.VodAboutActivity;
import com.smart.nettv.vod.VodCollectionActivity;
import com.smart.tools.ToastHelper;
import com.smart.user.UserLogin;
import com.telrofen.fragment.SmartFragment;
import com.squareup.okhttp.Request;
import com.talsano.share.ShareTools;

@SuppressLint("ResourceAsColor")
public class MyFragment extends SmartFragment implements View.OnClickListener {
	private ImageView headImage;
	private TextView nickName;
	private ProgressDialog mUpdateDialog;
	private UpdateManager updateManager;
	private ShareTools mShareTools;
	private TextView my_money;
	/**
	 * Dispatches on the action string, and any action other than the five registered ones is
	 * ignored. Avatar changes reuse loginOk, which refreshes the name and points but sets no
	 * image.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override  
        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals("com.smatrt.bengbu.bc.user_login")) {
				loginOk();
			} else if (intent.getAction().equals("com.smatrt.bengbu.bc.user_cancel")) {
				loginCancel();
			} else if (intent.getAction().equals("com.smatrt.bengbu.bc.user_headimg_change")) {
				loginOk();
			} else if (intent.getAction().equals("com.smatrt.bengbu.bc.user_nickname_change")) {
				nickName.setText(MyApplication.getInstance().getCurrentUser().getTruename());
			} else if (intent.getAction().equals("com.smatrt.bengbu.bc.fragment_change")) {
				// A tab change with send_int 3 refreshes the balance. The null check matters
				// because GoToMoney reads the current user's uid.
				if (intent.getExtras().getInt("send_int")==3) {
					if (MyApplication.getInstance().getCurrentUser()!=null) {
						GoToMoney();
					}
				}
			 }
        }

    };
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration happens here and is undone in onDestroy, so the receiver is live from
		// activity creation until the fragment is destroyed.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.smatrt.bengbu.bc.user_login");
		mFilter.addAction("com.smatrt.bengbu.bc.user_cancel");
		mFilter.addAction("com.smatrt.bengbu.bc.user_headimg_change");
		mFilter.addAction("com.smatrt.bengbu.bc.user_nickname_change");
		mFilter.addAction("com.smatrt.bengbu.bc.fragment_change");
        getActivity().registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Receives the results of UpdateManager's check. The dialog cancelled here is the one
	 * startToUpdate opens.
	 */
	private UpdateManager.ChooseListener cListener = new UpdateManager.ChooseListener() {
		@Override
		public void CherckUpdataOk() {
			// Only valid after startToUpdate has created the dialog; a callback before that would
			// hit a null mUpdateDialog.
			mUpdateDialog.cancel();
		}

		@Override
		public void ChooseCallBack(int update) {
			// Only the value 0 produces the up-to-date toast; any other value gets no message
			// here.
			if (update == 0) {
				Toast.makeText(getActivity(), "当前是最新版本", Toast.LENGTH_LONG)
						.show();

			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views and listeners are set up only on the first inflate. Later calls reuse the same
		// root, so the fields keep pointing at the same widgets.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_my_layout, null);
			headImage = (ImageView) mRootView
					.findViewById(R.id.my_user_head_image);
			headImage.setOnClickListener(this);
			nickName = (TextView) mRootView.findViewById(R.id.my_user_name);
			my_money = (TextView) mRootView.findViewById(R.id.my_money);
			mRootView.findViewById(R.id.my_signe).setOnClickListener(this);
			mRootView.findViewById(R.id.my_banquan).setOnClickListener(this);
			mRootView.findViewById(R.id.my_collection).setOnClickListener(this);
			mRootView.findViewById(R.id.my_about).setOnClickListener(this);
			mRootView.findViewById(R.id.my_saoyisao).setOnClickListener(this);
			mRootView.findViewById(R.id.my_tuiguang).setOnClickListener(this);
			mRootView.findViewById(R.id.hptext_left).setOnClickListener(this);
			mRootView.findViewById(R.id.hptext_right).setOnClickListener(this);
			mRootView.findViewById(R.id.my_clean_cache).setOnClickListener(this);
			// Both helpers are bound to the activity present at the first inflate.
			updateManager = new UpdateManager(getActivity(), cListener);
			mShareTools=new ShareTools(getActivity());
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void startGetData() {
		// With no user, the header keeps its layout defaults.
		if (MyApplication.getInstance().getCurrentUser() != null) {
			loginOk();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar and the two header text views all open the login screen, or the profile
		// screen once a user is logged in.
		case R.id.my_user_head_image:
			startToLogin();
			break;
		case R.id.hptext_left:
			startToLogin();
			break;
		case R.id.hptext_right:
			startToLogin();
			break;
		case R.id.my_signe:
			startSigne();
			break;
		case R.id.my_collection:
			startToCollect();
	 		break;
		case R.id.my_tuiguang:
			// The share payload is set again on every tap, just before the share panel opens.
			mShareTools.initShare("示例电视台", "http://app.tvstation.example/app_url.htm", "");
			mShareTools.openShare(getActivity());
			break;
		case R.id.my_banquan:
			startToBanquan();
			break;
		case R.id.my_saoyisao:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			getActivity().startActivity(intent);
			break;
		case R.id.my_about:
			startToAbout();
			break;
		// This row opens the search screen with an empty title.
		case R.id.my_clean_cache:
			startToSearch();
			break;
		default:
			break;
		}

	}

	/**
	 * A guest is sent to the login screen instead; only a logged-in user reaches the sign-in
	 * request.
	 */
	private void startSigne() {
		if (MyApplication.getInstance().getCurrentUser()==null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserLogin.class);
			startActivity(intent);
		}else{
			GoToSigned();
		}
	
	}
	/**
	 * Sends the sign-in request for the current uid, so a logged-in user is required.
	 */
	private void GoToSigned() {
		String server_url = "http://app.tvstation.example/do/firststage_myapi/sign_money.php?uid="+MyApplication.getInstance().getCurrentUser().getUid();
		OkHttpClientManager.getAsyn(server_url,
				new OkHttpClientManager.ResultCallback<UserResult>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort("签到失败");
					}

					@Override
					public void onResponse(UserResult response) {
						if (response!=null) {
							// Status 1 means the sign-in was recorded, and the response carries
							// the new balance, shown as the number followed by the points suffix.
							// Any other status is reported as already signed in. A null response
							// and a network error show the same failure toast.
							if (response.getStatus()==1) {
								my_money.setText(response.getUser().getMoney()+"积分");
								ToastHelper.showToastShort("签到成功");
							}else {
								ToastHelper.showToastShort("已签到");
							}
						}else {
							ToastHelper.showToastShort("签到失败");
						}
					}
				}, this);
	}
	/**
	 * Refreshes the points label from the server for the current uid. Errors, null responses and
	 * statuses other than 1 leave the label unchanged, with no message.
	 */
	private void GoToMoney() {
		String server_url = "http://app.tvstation.example/do/firststage_myapi/my_money.php?uid="+MyApplication.getInstance().getCurrentUser().getUid();
		OkHttpClientManager.getAsyn(server_url,
				new OkHttpClientManager.ResultCallback<UserResult>() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(UserResult response) {
						if (response!=null) {
							if (response.getStatus()==1) {
								my_money.setText(response.getUser().getMoney()+"积分");
							}
						}
					}
				}, this);
	}
	/**
	 * Requires a current user. It starts the balance request first and then sets the name right
	 * away. An empty username gives a blank label rather than the no-login text.
	 */
	private void loginOk() {
		GoToMoney();
		if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUser()
				.getUsername())) {
			nickName.setText("");
		} else {
			nickName.setText(MyApplication.getInstance().getCurrentUser()
					.getUsername());
		}

	}

	/**
	 * Restores the guest header: placeholder name, placeholder avatar and a zero balance.
	 */
	private void loginCancel() {
		nickName.setText(R.string.no_login);
		headImage.setImageResource(R.drawable.no_login);
		my_money.setText("0积分");

	}

	private void startToAbout() {
		Intent intent = new Intent(getActivity(), CommonActivity.class);
		intent.putExtra("send_string", "fragment_setting");
		startActivity(intent);
	}
	private void startToBanquan() {
		Intent intent = new Intent(getActivity(), VodAboutActivity.class);
		startActivity(intent);
	}
	private void startToSearch() {
		Intent intent = new Intent(getActivity(), SeachActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("send_title", "");
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	private void startToCollect() {
		Intent intent = new Intent(getActivity(), VodCollectionActivity.class);
		startActivity(intent);
	}

	/**
	 * Guests get the login screen with SENDBOOLEAN set to true; logged-in users get the profile
	 * screen.
	 */
	private void startToLogin() {
		Intent intent = new Intent();
		if (MyApplication.getInstance().getCurrentUser() == null) {
			intent.setClass(getActivity(), UserLogin.class);
			intent.putExtra("SENDBOOLEAN", true);
			startActivity(intent);
		} else {
			intent.setClass(getActivity(), PersionalActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * The check dialog is created once and reused. The user cannot cancel it, so it stays up until
	 * CherckUpdataOk cancels it.
	 */
	private void startToUpdate() {
		if (mUpdateDialog == null) {
			mUpdateDialog = ProgressDialog.show(getActivity(), null,
					"正在检查...", true, false);
		}
		mUpdateDialog.show();
		updateManager.checkUpdateInfo();

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated. Without it, the receiver would stay
		// registered with the activity after this fragment is gone.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

}
