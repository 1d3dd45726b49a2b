/*
 * Runs a login screen that can pre-fill the username and password from a private preferences file
 * and records whether they should be remembered. Pressing login shows a modal progress dialog and
 * runs LoginTask, unless the application already holds a current user. LoginTask calls
 * HttpApi.login on a worker thread and returns null on any exception. On success the user is
 * stored in MyApplication with the submitted password, the credentials are passed to
 * PreferencesHelper, and saveUser writes the remember choice. After 500 ms a login broadcast is
 * sent and the screen closes.
 */
package com.smart.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * @Title: UserLogin.java
 * @Package com.smart.user
 * @Description: 用户登录
 */
public class UserLogin extends BaseActivity {

    //EditText控件，用户名输入框
    private EditText mName = null;
    //EditText控件，密码输入框
    private EditText mPwd = null;
    //注册Button控件
    private Button mRegistBtn = null;
    //记住密码的按钮
    private  ImageView rememberUser = null;
    //登陆
    private Button mLoginBtn = null;
    // 是否记住密码
    private boolean isSavePassword = false;
    /**
     * Keys inside the PREFS_NAME file; saveUser writes them and InitView reads them back, so both
     * must keep the same names.
     */
    private final static String USERNAME = "username";
    private final static String PASSWORD = "password";
    private final static String ISSAVE = "issave";
    //标题
    private TextView header_title = null;
    //头部back按钮
    private ImageView header_back = null;
    // 对话框
    private ProgressDialog selectorDialog = null;
    //参数
    private UserParam param = null;
    // 保存登录信息的文件名
    private String PREFS_NAME = "saveUserNamePwd";

    /**
     * Opened in onCreate before InitView runs, because InitView reads the saved values through it.
     */
    private SharedPreferences sp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        sp = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Read before InitView so the fields and the remember image match the stored choice on
        // first display.
        isSavePassword = sp.getBoolean(ISSAVE, false);
        InitView();
    }

    /*
     * 初始化页面控件
     *
     * @return void
     */
    private void InitView() {
        // EditText控件，用户名输入框
        mName = (EditText)findViewById(R.id.login_username);
        mPwd = (EditText)findViewById(R.id.login_password);
        rememberUser = (ImageView)findViewById(R.id.remember_check);

        if (isSavePassword) {
            // The empty-string default leaves a field blank when its key was never written.
            mName.setText(sp.getString(USERNAME, ""));
            mPwd.setText(sp.getString(PASSWORD, ""));

            rememberUser.setBackgroundResource(R.drawable.remember_password_ok);
        }
        rememberUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling changes only the in-memory flag and the image; nothing reaches the
                // preferences file until a login succeeds and saveUser runs.
                if (isSavePassword) {
                    rememberUser.setBackgroundResource(R.drawable.remember_password);
                    isSavePassword = false;
                } else {
                    rememberUser.setBackgroundResource(R.drawable.remember_password_ok);
                    isSavePassword = true;
                }
            }
        });
        // 注册Button控件
        mRegistBtn = (Button)findViewById(R.id.login_register);
        mRegistBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Intent,启动一个新的Activity
                 Intent intent = new Intent(UserLogin.this, UserRegister.class);
                 startActivity(intent);
                 // Finishing here takes the login screen off the back stack, so going back from
                 // registration does not return to it.
                 finish();
            }
        });
        // 登陆
        mLoginBtn = (Button)findViewById(R.id.login_login);

        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A user already held by the application blocks a second login, and only a toast
                // appears.
                if (MyApplication.getInstance().getCurrentUser() != null){
                    Toast.makeText(UserLogin.this, "已登录", Toast.LENGTH_SHORT).show();
                }else{
                    ShowProgressDialog();
                    LoginTask logintask = new LoginTask();
                    param = new UserParam();
                    // The name is trimmed but the password is not, so " bob " is sent as "bob"
                    // while spaces in the password are kept.
                    param.setName(mName.getText().toString().trim());
                    param.setPwd(mPwd.getText().toString());
                    // param is stored in the field before execute so that onPostExecute reads the
                    // same password that was submitted.
                    logintask.execute(param);
                }
            }
        });
        // 初始化标题
        header_title = (TextView)findViewById(R.id.header_title);
        header_title.setText(R.string.user_login_title);

        // 设置头部back按钮
        header_back = (ImageView) findViewById(R.id.header_btn_one);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
     * 加载对话框
     *
     * @return void
     */
    public void ShowProgressDialog() {
        if (selectorDialog == null) {
            // The dialog is created once and reused; indeterminate is true and cancelable is
            // false, so back cannot dismiss it while the task runs.
            selectorDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, false);
        }
        selectorDialog.show();
    }

    /*
     * 取消对话框
     *
     * @return void
     */
    public void CancleProgressDialog() {
        // Called only from onPostExecute, after ShowProgressDialog has created the dialog.
        selectorDialog.cancel();
    }

    /*
     * 用户登录异步操作
     *
     * @return void
     */
    private class LoginTask extends AsyncTask<UserParam, Integer, UserResult> {
        @Override
        protected UserResult doInBackground(UserParam... params) {
            UserResult ret = null;
            try
            {
                UserParam param = params[0];
                // Any exception from the request is caught and turned into null, which
                // onPostExecute reports as a network failure.
                ret = HttpApi.login(param.getName(), param.getPwd());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = null;
            }
            return ret;
        }
        @Override
        protected void onPostExecute(final UserResult result){
            // There are three outcomes: null means a network failure, status 0 shows the server's
            // message, and any other status is treated as success.
            if (result == null) {
                Toast.makeText(UserLogin.this, "登录失败,网络操作异常", Toast.LENGTH_SHORT).show();
            }
            else if (result.getStatus() == 0) {
                Toast.makeText(UserLogin.this, "登录失败:" + result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            else {
                //save user info
                MyApplication.getInstance().setCurrentUser(result.getUser());
                //save user password
                MyApplication.getInstance().getCurrentUser().setPassword(param.getPwd());

                Toast.makeText(UserLogin.this, "登录成功", Toast.LENGTH_SHORT).show();

                //save user info
                PreferencesHelper.getInstance().saveUser(result.getUser().getUsername(), param.getPwd());
                // 保存用户登录信息
                saveUser();

                // onPostExecute runs on the UI thread, so this Handler posts to the main looper;
                // the 500 ms delay lets the success toast appear before the screen finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent("com.smatrt.bengbu.bc.user_login"));
                        finish();
                    }
                }, 500);
            }

            // Runs for all three outcomes, so the dialog is hidden on failure as well as on
            // success.
            CancleProgressDialog();
        }
    }
    /*
     * 保存用户登录信息,
     *
     */
    private void saveUser(){
        SharedPreferences.Editor editor = sp.edit();
        // The flag is always written, so unticking stops the pre-fill on the next start. Name and
        // password are written only when the flag is true; older values stay in the file but
        // InitView ignores them while the flag is false.
        editor.putBoolean(ISSAVE,isSavePassword);
        if (isSavePassword){
            editor.putString(USERNAME, mName.getText().toString().trim());
            editor.putString(PASSWORD, mPwd.getText().toString());
        }

        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }
}
