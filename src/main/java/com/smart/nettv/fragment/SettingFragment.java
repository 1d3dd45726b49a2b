/*
 * Settings screen that shows the cache size and app version, and offers a cache cleanup and an
 * update check. startGetData adds up three cache folders (the image loader's disk cache, the APK
 * folder and the collection folder) and shows the total in megabytes. Cleanup asks for
 * confirmation, shows a progress dialog, deletes the same three folders through mHandler, then
 * closes the dialog half a second later. The update check opens a dialog in startToUpdate, and
 * cListener closes it when UpdateManager reports back.
 */
package com.smart.nettv.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.smart.app.MyApplication;
import com.smart.bengbu.R;
import com.smart.bengbu.UpdateManager;
import com.smart.tools.FileUtil;
import com.telrofen.fragment.SmartFragment;

import java.io.File;
import java.text.DecimalFormat;

public class SettingFragment extends SmartFragment implements View.OnClickListener {
	private ProgressDialog mProgressDialog;
	private ProgressDialog mUpdateDialog;
	private TextView cacheSize, versionName;
	private long size ;
	private UpdateManager updateManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_setting_layout,
					null);
			 cacheSize = (TextView) mRootView
					.findViewById(R.id.setting_cache_size);
			 versionName = (TextView) mRootView
						.findViewById(R.id.setting_version_name);
			mRootView.findViewById(R.id.setting_version_update)
					.setOnClickListener(this);
			mRootView.findViewById(R.id.setting_clean_cache)
			.setOnClickListener(this);
			updateManager = new UpdateManager(getActivity(), cListener);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private UpdateManager.ChooseListener cListener = new UpdateManager.ChooseListener() {
		@Override
		public void CherckUpdataOk() {
			mUpdateDialog.cancel();
		}

		@Override
		public void ChooseCallBack(int update) {
			// Only an update value of 0 produces the up-to-date toast.
			if (update==0) {
				Toast.makeText(getActivity(), "当前是最新版本", Toast.LENGTH_LONG).show();
			}
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Fired 500 ms after cleanup to close the dialog and confirm; every message on this
			// handler does this. A page left in the meantime took its dialog with it.
			if (getActivity() == null)
				return;
			mProgressDialog.cancel();
			Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT )
			.show();
			super.handleMessage(msg);
		}

	};
	@Override
	protected void startGetData() {
		// Bytes are divided by 1024 twice and formatted with at most two decimals; for example,
		// 5,767,168 bytes gives 5.5, shown as "5.5M".
		this.size=FileUtil.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory())+FileUtil.getFolderSize(new File(FileUtil.APK_PATH))+FileUtil.getFolderSize(new File(FileUtil.COLLEC));
		cacheSize.setText(new DecimalFormat("###,###,###.##").format(size/1024f/1024f)+"M");
		versionName.setText("V"+MyApplication.getInstance().getVersionName());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setting_version_update:
			startToUpdate();
			break;
		case R.id.setting_clean_cache:
			startToCleanCache();
			break;
		}
	}
	private void startToCleanCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示").setMessage("是否清除缓存")
		.setPositiveButton("清除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Created on first use and reused. Unlike the update dialog, the user can cancel
				// it.
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(getActivity(), null,
							"正在清理...", true, true);
				}
				mProgressDialog.show();
				// Deletion runs as a posted task so the dialog can show first. The label is set to
				// 0.00M rather than measured again.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ImageLoader.getInstance().clearDiskCache();
						FileUtil.deleteFile(FileUtil.APK_PATH);
						FileUtil.deleteFile(FileUtil.COLLEC);
						cacheSize.setText("0.00M");
						// The delayed message makes handleMessage close the dialog and show the
						// confirmation.
						mHandler.sendEmptyMessageDelayed(1, 500);
					}
				});
					
			}
		}).setNegativeButton("取消", null).show();
		
	
	}

	private void startToUpdate() {
		// Created once and not cancellable by the user; CherckUpdataOk closes it.
		if (mUpdateDialog == null) {
			mUpdateDialog = ProgressDialog.show(getActivity(), null,
					"正在检查...", true, false);
		}
		mUpdateDialog.show();
		updateManager.checkUpdateInfo();

	}
}
