/*
 * Checks a server for a newer app version and walks the user through installing it, either from an
 * APK already saved on external storage or after downloading one. The check runs in an AsyncTask
 * whose onPostExecute compares the server version with the installed one and opens the install or
 * the notice dialog. The download runs on its own thread, which shares progress, mMaxSize and
 * interceptFlag with the main-thread Handler and the dialogs, and posts message codes that drive
 * the progress dialog and the installer. Declining, cancelling or pressing Back reports -1 through
 * ChooseCallBack, and finding no update reports 0.
 */
package com.smart.bengbu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.smart.cvms.HttpApi;
import com.smart.dialog.SmartAlertDialog;
import com.smart.dialog.SmartProgressDialog;
import com.smart.tools.CommonUtil;
import com.smart.tools.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	private Context mContext;

	private ChooseListener cListener;

	/**
	 * Server version from the last successful check, 0 before one completes; static so getApkName
	 * can build file names from it.
	 */
	private static int currentVersion = 0;

	/* 下载包安装路径 */
	private static String savePath = Environment.getExternalStorageDirectory()
			+ "/bengbu/update";

	/**
	 * Full path of the finished APK; the download first writes to this path plus "down" and
	 * renames it at the end.
	 */
	private static String saveFileName = "";

	/**
	 * Set only when a download is about to be offered.
	 */
	private String apkUrl = "";

	/**
	 * Message codes the download thread posts to mHandler; DOWN_OVER is posted 500 ms late.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private static final int DOWN_MAX_SIZE = 3;

	private static final int DOWN_ERROR = 4;

	private SmartProgressDialog mDownProgress;

	private SmartAlertDialog noticeDialog;

	/**
	 * Bytes received so far, written by the download thread and read by the handler on
	 * DOWN_UPDATE, so the bar shows the latest count rather than the count at post time.
	 */
	private int progress = 0;

	/**
	 * Content-Length from the server, which HttpURLConnection reports as -1 when the header is
	 * missing.
	 */
	private int mMaxSize = 0;

	/**
	 * Set by cancel or Back and read by the download loop after each chunk; downloadApk clears it
	 * before a new download.
	 */
	private boolean interceptFlag = false;

	private boolean isDownOk = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mDownProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				isDownOk = true;
				installApk();
				break;
			case DOWN_MAX_SIZE:
				mDownProgress.setMaxSize(mMaxSize);
				break;
			case DOWN_ERROR:
				// A download that fails midway ends like a cancel, unless the user left the dialog
				// already.
				if (mDownProgress.isShowing()) {
					mDownProgress.dismiss();
					notUpdata(-1);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Thread downLoadThread;

	/**
	 * @function:获得安装文件路径
	 */
	public static String getApkName(String path) {
		StringBuilder sb = new StringBuilder(path);
		sb.append("/bengbu_");
		sb.append(currentVersion).append(".apk");
		return sb.toString();
	}

	/**
	 * Streams apkUrl into the temporary file in 1024-byte chunks, posting DOWN_UPDATE after each
	 * chunk.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				mMaxSize = conn.getContentLength();

				// Posted before any DOWN_UPDATE, so the bar has its maximum before progress
				// arrives.
				mHandler.sendEmptyMessage(DOWN_MAX_SIZE);

				InputStream ins = conn.getInputStream();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Example: "/x/bengbu_5.apk" becomes "/x/bengbu_5.apkdown"; a partial file never
				// carries the final name that onPostExecute looks for.
				String downPath = UpdateManager.saveFileName + "down";
				File downFile = new File(downPath);
				if (downFile.exists()) {
					downFile.delete();
				}
				FileOutputStream outStream = new FileOutputStream(downFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = ins.read(buf);
					// read returns -1 at the end of the stream; only then is the file renamed and
					// installation scheduled.
					if (numread <= 0) {
						downFile.renameTo(new File(UpdateManager.saveFileName));
						mHandler.sendEmptyMessageDelayed(DOWN_OVER, 500);
						break;
					}
					count += numread;
					progress = count;
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					outStream.write(buf, 0, numread);
					// A cancel leaves the temporary file unrenamed and posts no DOWN_OVER; the
					// streams are still closed after the loop.
					if (interceptFlag) {
						break;
					}
				} while (true);
				outStream.close();
				ins.close();
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	public UpdateManager(Context context, ChooseListener cListener) {
		this.cListener = cListener;
		this.mContext = context;
	}

	/**
	 * Starts the background version check; AsyncTask.execute must be called from the main thread.
	 */
	public void checkUpdateInfo() {

		MyCheckUpdateInfo update = new MyCheckUpdateInfo();
		update.execute("");
	}

	/**
	 * 版本检测的异步任务
	 */
	private class MyCheckUpdateInfo extends
			AsyncTask<String, Integer, UpdateResult> {

		@Override
		protected UpdateResult doInBackground(String... params) {

			return HttpApi.checkUpdateInfo();
		}

		@Override
		protected void onPostExecute(UpdateResult result) {

			// Called first on every result, null included, before any dialog or ChooseCallBack.
			cListener.CherckUpdataOk();
			boolean bHasUpdata = false;
			if (result != null) {

				// Only status 1 can lead to an update; any other status, or a null result, ends in
				// notUpdata(0).
				if (result.getStatus() == 1) {

					int nCurrentVersion = CommonUtil.getAppVersion();

					currentVersion = result.getVersion();

					saveFileName = getApkName(savePath);
					// Example: installed version 3 with server version 5 offers the update; 5
					// against 5 reports no update.
					if (nCurrentVersion < currentVersion) {

						// A complete APK for this version is already saved, so the download is
						// skipped.
						if (FileUtil.fileIsExists(getApkName(savePath))) {
							bHasUpdata = true;
							showInstall();
						} else {

							// An empty URL offers nothing and falls through to notUpdata(0).
							if (result.getApkurl().length() > 0) {
								bHasUpdata = true;
								apkUrl = result.getApkurl();
								showNoticeDialog(result.getMsg());
							}
						}
					}
				}

			}

			if (!bHasUpdata) {
				notUpdata(0);
			}

		}

	}

	/**
	 * OK launches the installer without closing the dialog; cancel closes it and reports -1.
	 */
	private void showInstall() {

		noticeDialog = new SmartAlertDialog(mContext,
				R.layout.alertdialog_layout,
				new SmartAlertDialog.OnCallBackListener() {

					@Override
					public void onOk() {
						installApk();
					}

					@Override
					public void onCancel() {
						noticeDialog.dismiss();
						notUpdata(-1);

					}

				});
		noticeDialog.show();
		noticeDialog.setTitle(R.string.update_title);
		noticeDialog.setMessage(R.string.upadtaed_msg);
		noticeDialog.setOKText("立即安装");
		noticeDialog.setCancelText("稍后安装");
		noticeDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * 显示版本更新通知对话框
	 */
	private void showNoticeDialog(String strMsg) {

		// 构造对话框
		noticeDialog = new SmartAlertDialog(mContext,
				R.layout.alertdialog_layout,
				new SmartAlertDialog.OnCallBackListener() {

					@Override
					public void onOk() {
						noticeDialog.dismiss();
						showDownloadDialog();
					}

					@Override
					public void onCancel() {
						noticeDialog.dismiss();
						notUpdata(-1);

					}

				});
		noticeDialog.show();

		// An empty server message falls back to the default update text.
		if (strMsg.length() == 0) {
			noticeDialog.setMessage(R.string.update_msg);
		} else {
			noticeDialog.setMessage(strMsg);
		}
		noticeDialog.setTitle(R.string.update_title);
		noticeDialog.setOnKeyListener(new DialogOnKeyListener());
		noticeDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The OK callback does nothing; cancel stops the thread through interceptFlag and reports -1.
	 */
	protected void showDownloadDialog() {

		// 构造软件下载对话框
		mDownProgress = new SmartProgressDialog(mContext,
				R.layout.progressdialog_layout,
				new SmartAlertDialog.OnCallBackListener() {

					@Override
					public void onOk() {

					}

					@Override
					public void onCancel() {
						interceptFlag = true;
						mDownProgress.dismiss();
						notUpdata(-1);
					}

				});
		mDownProgress.setOnKeyListener(new DialogOnKeyListener());
		mDownProgress.show();
		// 下载文件
		downloadApk();
	}

	private void downloadApk() {
		// Clears any earlier cancel so it can't stop this download; each call starts a new thread.
		interceptFlag = false;
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	protected void installApk() {
		// Returns silently when only a partial or cancelled download exists.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type asks the system package installer to open the file.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Does nothing without a listener.
	 */
	private void notUpdata(int index) {
		if (cListener != null) {
			cListener.ChooseCallBack(index);
		}
	}

	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Reacts only to the first press, not to key repeats or the release; returning false
			// leaves the key unconsumed so the dialog's own handling still runs.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0// 判断是否为点击了返回键
			) {
				// Back closes the dialog like its cancel button, and stops a running download.
				interceptFlag = true;
				notUpdata(-1);
			}
			return false;
		}
	}

	/**
	 * ChooseCallBack receives 0 when no update applies and -1 when the user declines or cancels.
	 */
	public interface ChooseListener {
		public void ChooseCallBack(int index);
		public void CherckUpdataOk();
	}

}
