/*
 * Runs a registration form with four fields: account, password, password repeat and email. Each
 * field is paired by list index with a clear image that is visible only while the field has text.
 * Leaving the repeat field warns when the two passwords differ. The register button builds a
 * UserParam and checks it with IsValidParam. If it passes, a progress dialog is shown and
 * RegistTask calls HttpApi.registerUser on a worker thread. On success the returned user becomes
 * the application's current user, and credentials go to PreferencesHelper. After 500 ms the same
 * login broadcast as the login screen is sent and the screen closes.
 */
package com.smart.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.app.MyApplication;
import com.smart.bengbu.BaseActivity;
import com.smart.bengbu.R;
import com.smart.cvms.HttpApi;
import com.smart.entity.UserResult;
import com.smart.tools.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: UserRegister.java
 * @Package com.smart.user
 * @Description: 用户注册
 */
public class UserRegister extends BaseActivity {

    // 参数
    private UserParam param = null;
    // 头部back按钮
    private ImageView backbtn = null;
    // 头部标题
    private TextView title =null ;
    // 注册按钮
    private Button mRegistBtn = null;
    // EditText列表
    private List<EditText> mEditText ;
    // 撤销按钮列表
    private List<ImageView> mBtnCancel ;
    // 对话框
    private ProgressDialog selectorDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);
        // The lists must exist before InitView fills them, and their index order is relied on
        // throughout: 0 account, 1 password, 2 repeat, 3 email.
        mEditText = new ArrayList<EditText>();
        mBtnCancel = new ArrayList<ImageView>();
        InitView();
    }

    /*
     * 初始化页面控件
     *
     * @return void
     */
    private void InitView(){
        // 添加EditText
        mEditText.add((EditText)findViewById(R.id.register_account));
        mEditText.add((EditText)findViewById(R.id.register_password1));
        mEditText.add((EditText)findViewById(R.id.register_password2));
        // This order must match the order of the clear images added below, because index i pairs a
        // field with its clear button.
        mEditText.add((EditText)findViewById(R.id.register_email));

        // 添加取消按钮
        mBtnCancel.add((ImageView)findViewById(R.id.register_cancle1));
        mBtnCancel.add((ImageView)findViewById(R.id.register_cancle2));
        mBtnCancel.add((ImageView)findViewById(R.id.register_cancle3));
        mBtnCancel.add((ImageView)findViewById(R.id.register_cancle4));


        // 为每个EditText添加监听事件
        for(int i=0 ;i<4 ;i++){
            final int temp = i;
            //EditText添加监听
            mEditText.get(temp).addTextChangedListener(new TextWatcher(){

                @Override
                public void onTextChanged(CharSequence s, int start, int before,int count) {
                    // Typing the first character gives length 1 and shows the clear image;
                    // deleting the last character gives 0 and hides it.
                    if(s.length()>0){

                        mBtnCancel.get(temp).setVisibility(View.VISIBLE);
                    }else{
                        mBtnCancel.get(temp).setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mBtnCancel.get(temp).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // setText("") fires onTextChanged with length 0, which already hides the
                    // image; the next line hides it directly as well.
                    mEditText.get(temp).setText("");
                    mBtnCancel.get(temp).setVisibility(View.INVISIBLE);
                }
            });

            // 设置焦点改变事件，判断两次密码输入是否一致
            if (i == 2 ) {
                // 第二次输入密码设置焦点改变事件
                mEditText.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // Runs only when focus leaves the repeat field and only warns. Submission
                        // is still blocked by IsValidParam's own comparison.
                        if (!hasFocus){
                            if (!(mEditText.get(1).getText().toString()).equals(mEditText.get(2).getText().toString())){
                                Toast.makeText(UserRegister.this, "两次密码输入不相同", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
            }
        }


        // 注册按钮
        mRegistBtn = (Button)findViewById(R.id.register_button);
        // 设置注册监听
        mRegistBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new UserParam is built on each click. The field keeps it for
                // RegistTask.onPostExecute, which reads the password from it.
                param = new UserParam();
                param.setName(mEditText.get(0).getText().toString().trim());
                param.setPwd(mEditText.get(1).getText().toString());
                param.setEmail(mEditText.get(3).getText().toString().trim());
                // The dialog and task start only when validation passes; otherwise IsValidParam
                // has already shown its toast.
                if (IsValidParam(param)){
                    // 显示对话框
                    ShowProgressDialog();
                    // 异步提交用户信息
                    RegistTask regtask = new RegistTask();
                    regtask.execute(param);
                }
            }
        });
        // 初始化标题
        title = (TextView)findViewById(R.id.header_title);
        title.setText(R.string.user_reg_title);

        // 设置头部back按钮
        backbtn= (ImageView) findViewById(R.id.header_btn_one);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
     * 判断是否符合规范
     */
    private boolean IsValidParam(UserParam param){
        // Checks run in order and stop at the first failure, so only one toast appears. For
        // example, an empty name with a short password shows only the name message.
        boolean result = true;
        if(param.getName().length()==0){
            Toast.makeText(UserRegister.this,
                    "用户名不能为空。", Toast.LENGTH_SHORT).show();
            result = false;
        }
        else if(param.getPwd().length()<6 || mEditText.get(2).getText().length()<6){
            // Both password fields need at least 6 characters: 5 fails and 6 passes. The password
            // is not trimmed, so spaces count toward the length.
            Toast.makeText(UserRegister.this,
                    "密码长度大于6位。", Toast.LENGTH_SHORT).show();
            result = false;

        }
        else if(!param.getPwd().equals(mEditText.get(2).getText().toString())){
            // Reached only after both lengths pass, so the exact text comparison runs only on
            // passwords of acceptable length.
            Toast.makeText(UserRegister.this,
                    "两次密码输入不相同", Toast.LENGTH_SHORT).show();
            result = false;
        }
        else if(param.getEmail().length()==0){
            // The email was trimmed, so a field of only spaces counts as empty; no format check is
            // made beyond this.
            Toast.makeText(UserRegister.this,
                    "Email不能不能为空。", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    /*
     * 加载对话框
     *
     * @return void
     */
    private void ShowProgressDialog() {
        if (selectorDialog == null) {
            // The dialog is created once and reused; cancelable is false, so back cannot dismiss
            // it while registration runs.
            selectorDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, false);
        }
        selectorDialog.show();
    }

    /*
     * 取消对话框
     *
     * @return void
     */
    private void CancleProgressDialog() {
        // Called only from onPostExecute, after ShowProgressDialog has created the dialog.
        selectorDialog.cancel();
    }

    private class RegistTask extends AsyncTask<UserParam, Integer, UserResult> {
        @Override
        protected UserResult doInBackground(UserParam... params) {
            UserResult ret = null;
            try{
                UserParam param = params[0];
                // 注册user
                ret = HttpApi.registerUser(param.getName(), param.getPwd(), param.getEmail());
            } catch (Exception e)
            {
                e.printStackTrace();
                ret = null;
            }
            return ret;
        }
        @Override
        protected void onPostExecute(final UserResult result){
            // Null means a network failure, status 0 shows the server's message, and any other
            // status is treated as a successful registration.
            if (result == null) {
                Toast.makeText(UserRegister.this, "注册失败,网络操作异常", Toast.LENGTH_SHORT).show();
            }
            else if (result.getStatus() == 0) {
                Toast.makeText(UserRegister.this, "注册失败:" + result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            else {
                //save user info
                MyApplication.getInstance().setCurrentUser(result.getUser());
                //save user password
                MyApplication.getInstance().getCurrentUser().setPassword(param.getPwd());
                Toast.makeText(UserRegister.this, "注册成功", Toast.LENGTH_SHORT).show();
                //save user info
                PreferencesHelper.getInstance().saveUser(result.getUser().getUsername(), param.getPwd());

                // The broadcast uses the same action as the login screen, so a new registration
                // also counts as a login. The 500 ms delay lets the success toast appear first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent("com.smatrt.bengbu.bc.user_login"));
                        finish();
                    }
                }, 500);
            }
            // Runs on every outcome, so the dialog is hidden whether registration failed or
            // succeeded.
            CancleProgressDialog();
        }
    }
}
