/*
 * Two-button alert dialog whose layout is passed in and must contain the title, message, OK and
 * cancel views it looks up. onCreate binds those views, the setters change their text, and each
 * button click is forwarded to the OnCallBackListener.
 */
package com.smart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.bengbu.R;

/**
 * 弹性上滑对话框，可以设置所点击按钮的回调函数，默认有Title，Message，CancelButton，OKButton
 * 这几个控件
 *
 */
public class SmartAlertDialog extends Dialog implements View.OnClickListener {

    private TextView ok;
    private TextView cacel;
    private TextView title;
    private TextView message;
    private OnCallBackListener onCallBackListener;
    private int layoutId;


    public SmartAlertDialog(Context context, int layoutId, OnCallBackListener listener) {
        super(context, R.style.MyDialogStyleBottom);
        this.layoutId = layoutId;
        this.onCallBackListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are found only here, so the setters must be called after the dialog has been
        // shown, or they will use null fields.
        setContentView(layoutId);
        title = (TextView) this.findViewById(R.id.dialog_alert);
        message = (TextView) this.findViewById(R.id.dialog_messge);
        ok = (TextView) this.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(this);
        cacel = (TextView) this.findViewById(R.id.dialog_cancel);
        cacel.setOnClickListener(this);

    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    public void setMessage(int msg) {
        message.setText(msg);
    }

    public void setTitle(String msg) {
        title.setText(msg);
    }

    @Override
    public void setTitle(int msg) {
        title.setText(msg);
    }

    public void setOKText(String text) {
        ok.setText(text);
    }

    public void setCancelText(String text) {
        cacel.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Clicks do not dismiss the dialog; closing it is left to the listener. The listener is
        // called without a null check, so it must be supplied.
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

    /**
     *
     * Description :  对话框的回调函数
     *
     */
    public interface OnCallBackListener {
        public void onOk();

        public void onCancel();
    }

}
