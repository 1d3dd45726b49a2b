/*
 * Profile screen that lists four labelled rows and fetches the current user from the server by
 * uid. Editing stays disabled until that fetch succeeds. Nickname, password and email are edited
 * through dialogs, and each edit is posted by executeUpdate with the uid added. On success,
 * updateOk changes the visible row and the in-memory user; for a password change it instead clears
 * the user and opens the login screen. The logout button clears the stored and in-memory user and
 * broadcasts a cancel intent.
 */
package com.smart.bengbu;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.adapter.PersionalListAdapter;
import com.smart.app.MyApplication;
import com.smart.cvms.OkHttpClientManager;
import com.smart.dialog.InputDialog;
import com.smart.dialog.UpdatePassword_dialog;
import com.smart.entity.BaseResult;
import com.smart.entity.User;
import com.smart.entity.UserResult;
import com.smart.tools.PreferencesHelper;
import com.smart.tools.StringUtils;
import com.smart.tools.ToastHelper;
import com.smart.user.UserLogin;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersionalActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private List<String> mListData = new ArrayList<String>();
	/**
	 * Fixed row order. The item click switch maps position 1 to nickname, 2 to password and 3 to
	 * email; position 0 is not editable.
	 */
	private static final List<String> mListStr = Arrays.asList(
			"用户名", "昵称", "密码", "邮箱");
	private PersionalListAdapter mAdapter;
	private ImageView mBack;
	private static final int MSG_WHAT_USERNAME = 1;
	private static final int MSG_WHAT_PASSWORD = 2;
	private static final int MSG_WHAT_EMAIL = 3;
	/**
	 * Holds the value being sent, so updateOk can copy it into the current user only after the
	 * server confirms.
	 */
	private User mUserTemp = new User();
	/**
	 * False until getDataOk runs, so row clicks do nothing while the fetch is pending or after it
	 * fails.
	 */
	private boolean isOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persional);
		initView();
		// getData reads getCurrentUser().getUid(), so a current user must be set before this
		// activity starts.
		getData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.persional_back);
		mBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.persional_listview);
		for (int i = 0; i < mListStr.size(); i++) {
			mListData.add(mListStr.get(i));
		}
		mAdapter = new PersionalListAdapter(getApplicationContext(), mListData,
				R.layout.persional_list_item);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isOk) {
					switch (position) {
					case 1:
						showInputUserNameDialog();
						break;
					case 2:
						showUpdatePasswordDialog();
						break;
					case 3:
						showInputEmailDialog();
						break;
					default:
						break;
					}
				}
			}
		});
		findViewById(R.id.persional_exit_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.persional_back:
			finish();
			break;
		case R.id.persion_user_head_image:
			if (!isOk) {

			}
			break;
		case R.id.persional_exit_login:
			// The stored user is cleared before the in-memory one. The broadcast then lets other
			// receivers react to the logout.
			PreferencesHelper.getInstance().removeUser();
			MyApplication.getInstance().setCurrentUser(null);
			sendBroadcast(new Intent("com.smatrt.bengbu.bc.user_cancel"));
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void getData() {
		OkHttpClientManager
				.getAsyn("http://newsapp.example/do/firststage_myapi/member.php?uid="
						+ MyApplication.getInstance().getCurrentUser().getUid(),
						new OkHttpClientManager.ResultCallback<UserResult>() {
							@Override
							public void onError(Request request, Exception e) {
								ToastHelper.showToastShort(R.string.netword_error);
							}

							@Override
							public void onResponse(UserResult response) {
								// A null response is ignored silently. Status 1 means success; any
								// other status shows the server's message.
								if (response != null) {
									if (response.getStatus() == 1) {
										getDataOk(response.getUser());
									} else {
										ToastHelper.showToastShort("获取数据失败:"
												+ response.getMsg());
									}
								}
							}
						});
	}

	/**
	 * The fetched user replaces the current one. The locally held password is copied onto it first
	 * so it is kept, which needs the old current user to still be set.
	 */
	private void getDataOk(User mUser) {
		isOk = true;
		mUser.setPassword(MyApplication.getInstance().getCurrentUser()
				.getPassword());
		MyApplication.getInstance().setCurrentUser(mUser);
		mAdapter.notifyDataSetChanged();
	}

	private void showUpdatePasswordDialog() {
		UpdatePassword_dialog mDialog = new UpdatePassword_dialog(this,
				new UpdatePassword_dialog.OnUpdatePasswordCallBackListener() {
					@Override
					public void onOk(String oldPw, String newPw) {
						updatePassword(oldPw, newPw);
					}

					@Override
					public void onCancel() {
					}
				});
		mDialog.show();
	}

	private void updatePassword(String oldPassword, String newPassword) {
		mUserTemp.setPassword(newPassword);
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("password", newPassword), null };
		executeUpdate(params, MSG_WHAT_PASSWORD);
	}

	private void showInputUserNameDialog() {
		String[] dialogTexts = { "修改昵称",
				MyApplication.getInstance().getCurrentUser().getTruename(),
				"请输入昵称", "昵称不能为空" };
		InputDialog mDialog = new InputDialog(this, dialogTexts,
				new InputDialog.OnInputDialogCallBackListener() {
					@Override
					public void onOk(String inputStr) {
						updateUserName(inputStr);
					}

					@Override
					public void onCancel() {
					}

				});
		mDialog.show();
	}

	private void updateUserName(String userName) {
		// If the nickname check fails, nothing is sent and mUserTemp is left unchanged.
		if (StringUtils.isNicknameOk(userName)) {

			mUserTemp.setTruename(userName);
			OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
					new OkHttpClientManager.Param("truename", userName), null };
			executeUpdate(params, MSG_WHAT_USERNAME);
		}
	}

	private void showInputEmailDialog() {
		String[] dialogTexts = { "修改邮箱",
				MyApplication.getInstance().getCurrentUser().getEmail(),
				"请输入邮箱", "邮箱不能为空" };
		InputDialog mDialog = new InputDialog(this, dialogTexts,
				new InputDialog.OnInputDialogCallBackListener() {
					@Override
					public void onOk(String inputStr) {
						updateEmail(inputStr);
					}

					@Override
					public void onCancel() {
					}

				}, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mDialog.show();
	}

	private void updateEmail(String email) {
		// An email that fails isEmailOk is dropped without a request.
		if (StringUtils.isEmailOk(email)) {
			mUserTemp.setEmail(email);
			OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
					new OkHttpClientManager.Param("email", email), null };
			executeUpdate(params, MSG_WHAT_EMAIL);
		}
	}

	/**
	 * The caller must leave the last array slot free; it is overwritten with the uid. For example,
	 * {truename, null} becomes {truename, uid}.
	 */
	private void executeUpdate(OkHttpClientManager.Param[] params, final int type) {
		//全部都要传id
		OkHttpClientManager.Param uid = new OkHttpClientManager.Param("uid", ""
				+ MyApplication.getInstance().getCurrentUser().getUid());
		params[params.length - 1] = uid;
		OkHttpClientManager.postAsyn("http://newsapp.example/do/firststage_myapi/memberinfo.php", params,
				new OkHttpClientManager.ResultCallback<BaseResult>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
					}

					@Override
					public void onResponse(BaseResult response) {
						if (response != null) {
							if (response.getStatus() == 1) {
								// type is the MSG_WHAT constant passed in by the caller, and it
								// picks both the toast and the branch in updateOk.
								if (type == MSG_WHAT_PASSWORD) {
									ToastHelper.showToastShort("密码修改成功,请重新登录");
								} else {
									ToastHelper.showToastShort("修改成功");
								}
								updateOk(type);
							} else {
								ToastHelper.showToastShort("修改失败:"
										+ response.getMsg());
							}
						}
					}
				});
	}

	/**
	 * Rows are found by view tag: value3 holds the email text and value1 the nickname text. The
	 * in-memory user is updated right after the row.
	 */
	private void updateOk(int type) {
		if (type == MSG_WHAT_EMAIL) {
			((TextView) mListView.findViewWithTag("value3")).setText(mUserTemp
					.getEmail());
			MyApplication.getInstance().getCurrentUser()
					.setEmail(mUserTemp.getEmail());
		} else if (type == MSG_WHAT_USERNAME) {
			sendBroadcast(new Intent("com.smatrt.bengbu.bc.user_nickname_change"));
			((TextView) mListView.findViewWithTag("value1"))
					.setText(mUserTemp.getTruename());
			MyApplication.getInstance().getCurrentUser()
					.setTruename(mUserTemp.getTruename());
		} else if (type == MSG_WHAT_PASSWORD) {
			// After a password change, the in-memory user is cleared and the cancel broadcast is
			// sent, as on logout. The login screen then opens and this screen closes.
			MyApplication.getInstance().setCurrentUser(null);
			sendBroadcast(new Intent("com.smatrt.bengbu.bc.user_cancel"));
			Intent it = new Intent(this, UserLogin.class);
			startActivity(it);
			finish();
		}
	}
}
