/*
 * Shows a centered text-input dialog whose title, initial text, hint and empty-input toast come
 * from a four-element string array. The constructors store the arguments and size the window.
 * onCreate inflates the layout and applies the strings. onClick routes Cancel to onCancel and a
 * non-empty OK to onOk with the typed text.
 */
package com.smart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.bengbu.R;

public class InputDialog extends Dialog implements View.OnClickListener {
    private TextView ok;
    private TextView cancel;
    private TextView title;
    /**
     * Read at indexes 0 to 3 in onCreate and onClick, so the array needs at least four entries.
     */
    private String[] strings;
    private EditText mEditText;

    private OnInputDialogCallBackListener onCallBackListener;
    private Activity mActivity;
    private int inputType;

    /**
     * @param strings            {title ,value , hint, 输入为空时的提示}
     */
    public InputDialog(Activity context,String[] strings, OnInputDialogCallBackListener listener) {
        super(context, R.style.MyDialogStyleBottom);
        // Defaults the field to plain text; the other constructor accepts any InputType flags.
        init(context,strings, listener, InputType.TYPE_CLASS_TEXT);
    }


    public InputDialog(Activity context,String[] strings, OnInputDialogCallBackListener listener, int inputType) {
        super(context, R.style.MyDialogStyleBottom);
        init(context,strings, listener, inputType);
    }


    private void init(Activity context,String[] strings, OnInputDialogCallBackListener listener, int inputType) {
        this.onCallBackListener = listener;
        this.strings = strings;
        this.mActivity = context;
        this.inputType = inputType;

        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();

        // The window is 70% of the screen width, e.g. 756 px on a 1080 px display, with its height
        // following the content.
        p.width = (int) (d.getWidth() * 0.7);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        setCanceledOnTouchOutside(true);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputdialog_layout);
        title = (TextView) this.findViewById(R.id.inputdialog_title);

        title.setText(strings[0]);
        ok = (TextView) this.findViewById(R.id.inputdialog_ok);
        ok.setOnClickListener(this);
        cancel = (TextView) this.findViewById(R.id.inputdialog_cancel);
        cancel.setOnClickListener(this);
        mEditText = (EditText) this.findViewById(R.id.inputdialog_edittext);
        mEditText.setHint(strings[2]);
        mEditText.setText(strings[1]);
        mEditText.setInputType(inputType);

    }

    @Override
    public void onClick(View v) {
        // With no listener, both buttons do nothing and the dialog stays open.
        if (onCallBackListener == null)
            return ;
        if(v.getId() == R.id.inputdialog_cancel){
            onCallBackListener.onCancel();
            this.dismiss();
            return ;
        }
        // 输入为空不能点确定
        if(mEditText.getText().toString().equals("")){
            // Empty input shows the fourth string as a toast and leaves the dialog open.
            Toast.makeText(mActivity, strings[3], Toast.LENGTH_SHORT).show();
            return ;
        }
        // The dialog closes before onOk runs, so the callback sees it already dismissed.
        this.dismiss();
        onCallBackListener.onOk(mEditText.getText().toString());
    }


    public interface OnInputDialogCallBackListener {
        public void onOk(String text);

        public void onCancel();
    }

}
