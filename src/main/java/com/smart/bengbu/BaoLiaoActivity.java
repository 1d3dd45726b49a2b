/*
 * Lets a logged-in user send a text report with pictures picked from the gallery. Each picked
 * picture is turned into a file path in onActivityResult, kept in files and shown as a thumbnail.
 * send() checks for a user and non-blank text, copies everything into an UploadParam and starts an
 * HttpUploadFile task with this activity as its listener. That task's OnProgress, OnSuccess and
 * OnFailed callbacks then drive a horizontal progress dialog and close the screen on success.
 */
package com.smart.bengbu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.app.MyApplication;
import com.smart.cvms.UploadListener;
import com.smart.cvms.httpuploadfile.HttpUploadFile;
import com.smart.cvms.httpuploadfile.UploadParam;
import com.smart.entity.User;
import com.smart.tools.ToastHelper;
import com.smart.user.UserLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * 报料：文字加相册图片，上传到报料栏目（lmid 337），类型取自 "send_int"。
 */
public class BaoLiaoActivity extends BaseActivity implements View.OnClickListener, UploadListener {
	private static final int REQUEST_PICK_IMAGE = 1;
	private static final String LMID_BAOLIAO = "337";
	private EditText message;
	private LinearLayout pics;
	/**
	 * Paths of the picked pictures, in pick order. The list is only appended to, so picking the
	 * same picture twice uploads it twice.
	 */
	private List<String> files = new ArrayList<String>();
	/**
	 * Report type from the "send_int" extra. It is 0 when the extra is missing and is sent as its
	 * decimal string.
	 */
	private int type;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoliao_layout);
		type = getIntent().getIntExtra("send_int", 0);
		message = (EditText) findViewById(R.id.baoliao_message);
		pics = (LinearLayout) findViewById(R.id.baoliao_pics);
		findViewById(R.id.header_btn_one).setOnClickListener(this);
		findViewById(R.id.baoliao_add_pic).setOnClickListener(this);
		findViewById(R.id.baoliao_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_one:
			finish();
			break;
		case R.id.baoliao_add_pic:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
			break;
		case R.id.baoliao_send:
			send();
			break;
		}
	}

	private void send() {
		User user = MyApplication.getInstance().getCurrentUser();
		// A null current user means nobody is logged in. The text and pictures stay on this
		// screen, so the user can come back and send them after logging in.
		if (user == null) {
			// 用户未登录，跳转到登录界面去登录
			startActivity(new Intent(this, UserLogin.class));
			return;
		}
		// The text is trimmed before the check, so input of only spaces counts as empty and is not
		// sent.
		String text = message.getText().toString().trim();
		if (text.length() == 0) {
			ToastHelper.showToastShort("请输入报料内容");
			return;
		}
		UploadParam param = new UploadParam();
		param.setUid(String.valueOf(user.getUid()));
		param.setBlcontent(text);
		param.setType(String.valueOf(type));
		param.setLmid(LMID_BAOLIAO);
		// The paths are copied into the param's own list, so pictures picked after this point do
		// not join an upload that is already running.
		param.getFilename().addAll(files);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("正在发送...");
		// OnProgress passes its value straight to setProgress, so it is shown against a maximum of
		// 100.
		mProgressDialog.setMax(100);
		// The dialog cannot be cancelled, so the screen is blocked until OnSuccess or OnFailed
		// dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		HttpUploadFile upload = new HttpUploadFile();
		upload.setUploadListener(this);
		upload.execute(param);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns a result code other than RESULT_OK, so nothing is added.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
			String path = getImagePath(data.getData());
			if (path != null) {
				files.add(path);
				ImageView iv = new ImageView(this);
				// The thumbnail size is 80 dp in pixels. For example, a density of 2.0 gives 160
				// px squares with a 16 px right margin.
				int size = (int) (80 * getResources().getDisplayMetrics().density);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.rightMargin = size / 10;
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pics.addView(iv, lp);
				ImageLoader.getInstance().displayImage("file://" + path, iv);
			}
		}
	}

	/** 相册返回的 content:// 地址转为文件路径 */
	private String getImagePath(Uri uri) {
		// A file: URI already holds the path. Any other URI is looked up in the MediaStore DATA
		// column, and the result is null when there is no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	@Override
	public void OnSuccess(Object o) {
		// On success the dialog is closed before finish(), so the window is not left open after
		// the activity goes away.
		mProgressDialog.dismiss();
		ToastHelper.showToastShort("报料成功");
		finish();
	}

	@Override
	public void OnProgress(Integer i) {
		mProgressDialog.setProgress(i);
	}

	@Override
	public void OnFailed(Object o) {
		mProgressDialog.dismiss();
		// On failure the text and pictures stay in place, so the user can tap send again. A null
		// failure object is shown as "null".
		ToastHelper.showToastShort(String.valueOf(o));
	}
}
