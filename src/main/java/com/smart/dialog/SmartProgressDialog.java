/*
 * Download progress dialog that shows bytes received against a total, in megabytes and as a
 * percentage bar. setMaxSize records the total and starts a flashing animation on the download
 * icon. Each setProgress call then refreshes the size text and bar. At 100% it changes the title
 * and stops the animation. The cancel button is forwarded to a
 * SmartAlertDialog.OnCallBackListener.
 */
package com.smart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.bengbu.R;
import com.smart.numberprogressbar.NumberProgressBar;
import com.smart.tools.AnimationBuilde;

/**
 * 下载进度对话框，显示已下载大小和百分比进度，可以设置取消按钮的回调函数
 *
 */
public class SmartProgressDialog extends Dialog implements View.OnClickListener {
    private long mMaxSize = 0;
    private String mNumberFormat;
    private TextView cacel;
    private TextView title;
    private TextView size;
    private SmartAlertDialog.OnCallBackListener onCallBackListener;
    private NumberProgressBar mProgressBar;
    private int layoutId;
    private ImageView dialog_download;


    public SmartProgressDialog(Context context, int layoutId, SmartAlertDialog.OnCallBackListener listener) {
        super(context, R.style.MyDialogStyleBottom);
        this.layoutId = layoutId;
        this.onCallBackListener = listener;
        // Two numbers with two decimals each, current then total, each followed by M.
        mNumberFormat = "%1.2fM/%2.2fM";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        title = (TextView) this.findViewById(R.id.dialog_alert);
        size = (TextView) this.findViewById(R.id.size);

        cacel = (TextView) this.findViewById(R.id.dialog_cancel);
        cacel.setOnClickListener(this);
        dialog_download= (ImageView) this.findViewById(R.id.dialog_download);
        mProgressBar = (NumberProgressBar) this.findViewById(R.id.numberbar);

    }

    public void setTitle(String msg) {
        title.setText(msg);
    }

    @Override
    public void setTitle(int msg) {
        title.setText(msg);
    }

    public void setMaxSize(int mMaxSize) {
        this.mMaxSize = mMaxSize;
        // Needs onCreate to have run, since dialog_download is bound there.
        AnimationBuilde.startFlashing(dialog_download,true,0);
    }

    /**
     * 设置进度
     *
     * @param progress 已下载的字节数
     */
    public void setProgress(int progress) {
        /* 设置显示的大小值 */
        double p = progress / 1048576.0;
        // Bytes become megabytes by dividing by 1048576; e.g. 524288 of 1048576 bytes shows
        // 0.50M/1.00M and sets the bar to 50.
        double m = mMaxSize / 1048576.0;
        String notifySize = String.format(mNumberFormat, p, m);
        size.setText(notifySize);

        /* 计算出百分比进度 */
        int mProgress = (int) (((float) progress / mMaxSize) * 100);
        if (mProgressBar != null) {
            mProgressBar.setProgress(mProgress);
        }
        // Only an exact 100 triggers completion, which happens when progress reaches mMaxSize.
        if (mProgress == 100) {
            setTitle("下载完成");
            dialog_download.clearAnimation();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                onCallBackListener.onOk();
                break;
            case R.id.dialog_cancel:
                onCallBackListener.onCancel();
                break;

            default:
                break;
        }

    }

}
