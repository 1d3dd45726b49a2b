/*
 * Password-change dialog with old and new password fields. The constructor sizes the window, and
 * onCreate sets the title, hints and button listeners. OK validates the input before handing both
 * passwords to the listener. The old password must pass the format check and equal the current
 * user's stored password, and the new one must pass the format check. Only when all checks pass
 * does the dialog close and onOk fire.
 */
package com.smart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.app.MyApplication;
import com.smart.bengbu.R;
import com.smart.tools.StringUtils;
import com.smart.tools.ToastHelper;

public class UpdatePassword_dialog extends Dialog implements View.OnClickListener {


    private TextView mCancel;
    private TextView mOk;
    private EditText oldPassword;
    private EditText newPassword;

    private OnUpdatePasswordCallBackListener onUpdatePasswordCallBackListener;


    public UpdatePassword_dialog(Activity context, OnUpdatePasswordCallBackListener listener) {
        super(context, R.style.MyDialogStyleBottom);
        this.onUpdatePasswordCallBackListener = listener;
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();

        // Width is 70% of the screen, e.g. 756 px on a 1080 px display; height wraps the content.
        p.width = (int) (d.getWidth() * 0.7);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        setCanceledOnTouchOutside(true);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatapassword_layout);
        TextView title = (TextView) this.findViewById(R.id.updatepassword_dialog_title);
        title.setText("修改密码");

        oldPassword = (EditText) this.findViewById(R.id.updatepassword_dialog_edittext);
        oldPassword.setHint("请输入旧密码");

        newPassword = (EditText) this.findViewById(R.id.updatepassword_dialog_edittext2);
        newPassword.setHint("请输入新密码");

        mCancel = (TextView) this.findViewById(R.id.updatepassword_dialog_cancel);
        mCancel.setOnClickListener(this);

        mOk = (TextView) this.findViewById(R.id.updatepassword_dialog_ok);
        mOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons are inert and the dialog does not close.
        if (onUpdatePasswordCallBackListener == null)
            return;
        switch (v.getId()) {
            case R.id.updatepassword_dialog_cancel:
                this.dismiss();
                onUpdatePasswordCallBackListener.onCancel();
                break;

            case R.id.updatepassword_dialog_ok:
                String oldPass = oldPassword.getText().toString();
                String newPass = newPassword.getText().toString();
                // On a failed check the dialog stays open so the user can correct the fields.
                if (checkPassword(oldPass, newPass)) {

                    onUpdatePasswordCallBackListener.onOk(oldPass, newPass);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Dismisses the dialog as a side effect whenever it returns true.
     */
    private boolean checkPassword(String oldpass, String newPass) {

        // The && short-circuits, so the stored-password comparison and its toast only run when the
        // old password passes the format check.
        if (StringUtils.isPaswordOk(oldpass) && passwordIsRight(oldpass)) {

            if (StringUtils.isPaswordOk(newPass)) {
                this.dismiss();
                return true;
            }
        }
        return false;
    }

    private boolean passwordIsRight(String oldpass) {

        // Compares against the password held on the application's current user object, which must
        // be non-null here.
        if (!MyApplication.getInstance().getCurrentUser().getPassword().equals(oldpass)) {
            ToastHelper.showToastShort("旧密码不正确");
            return false;
        }
        return true;

    }

    public interface OnUpdatePasswordCallBackListener {
        public void onOk(String oldpassword, String newPassword);

        public void onCancel();
    }

}
