/*
 * Signs the user in either with a username and password or through a third-party provider held by
 * ThirdPartManager. Password login runs on a worker thread, and on success stores the credentials
 * in the "Account_Info" preferences and closes the screen. The third-party buttons select a
 * provider on the shared ThirdPartManager, initialise it with this activity and start its login.
 * The result returns through onActivityResult or the launch intent's extras, and LoginToken passes
 * it to LoginCallBack before checking for a current account and moving to SettingActivity.
 * mHandler carries every worker-thread result back to the main thread.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.AppApi;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;
import com.tencent.mm.sdk.openapi.SendAuth;

public class LoginActivity extends FragmentActivity {
    private static final String TAG = LoginActivity.class.getName();

    AppApi mApi;
    /**
     * Bound to the main thread's looper because it is created in onCreate; worker threads post
     * toasts and navigation through it.
     */
    Handler mHandler;
    ThirdPartManager mLoginManger;
    Button mQQLoginBtn;

    TextView mViewUser,mViewPass;
    /**
     * Set before the password-login thread starts and cleared in its finally block, so clicks on
     * the login button during a login are ignored.
     */
    boolean mbLogining = false;
    /**
     * Starts true and is not changed in this class, so each successful password login saves the
     * credentials.
     */
    boolean misSaveAccount = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mApi = App.getInstance().getApi();
        mHandler = new Handler();

        mLoginManger = ThirdPartManager.getInstance();
        final EditText viewUser =(EditText)findViewById(R.id.login_username);
        final EditText viewPass =(EditText)findViewById(R.id.login_password);

        ImageButton backBtn = (ImageButton)findViewById(R.id.logon_retun);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Button logBtn = (Button)findViewById(R.id.login_btn);
        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mbLogining){
                    String user = viewUser.getText().toString();
                    String pass = viewPass.getText().toString();
                    login(user,pass);
                }
            }
        });
        Button mWeiboLoginBtn = (Button)findViewById(R.id.weibo_log_btn);
        mWeiboLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               WeiboLogin();
            }
        });
        Button mQQLoginBtn = (Button)findViewById(R.id.qq_log_btn);
        mQQLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QQLogin();
            }
        });

        ImageButton mWechatLoginBtn = (ImageButton)findViewById(R.id.weixin_log);
        mWechatLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the QQ and Weibo buttons, this one closes the activity as soon as login()
                // returns, so this instance does not wait for an activity result.
                WechatLogin();
                finish();
            }
        });

        TextView registerBtn = (TextView)findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(view.getContext(), RegisterActivity.class);
                startActivity(intent);
            }
        });
        final Bundle bundle = getIntent().getExtras();
        // Extras in the launch intent are treated as a third-party login result and passed to
        // LoginToken with request and result codes of 0.
        if(bundle != null){
           SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(bundle);
            LoginToken(0,0,getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    /**
     * The progress dialog is shown on the main thread before the worker starts; LoginCallBack runs
     * on the worker, and the posted runnable checks the account on the main thread. If no current
     * account exists afterwards, the dialog is closed and the user stays on this screen;
     * exceptions there are only printed.
     */
    private void LoginToken(final int requestCode, final int resultCode, final Intent data){
        final CustomeProgressDialog dlg = CustomeProgressDialog
                .show(this, "正在登陆...");
        new Thread(){
            @Override
            public void run() {
                ThirdPartManager.getInstance().LoginCallBack(requestCode, resultCode, data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if(dlg != null){
                                dlg.dismiss();
                            }
                            Account account = App.getInstance().getApi().getAccountApi().getCurrentAccount();
                            if (account != null) {
                                Toast.makeText(LoginActivity.this,  "登陆成功", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent();
                                intent.setClass(LoginActivity.this, SettingActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode
                + " resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is routed to the third-party callback.
        LoginToken(requestCode,resultCode,data);
    }

    private void QQLogin(){
        // The current implementation is set before its login starts, so it is already selected
        // when a result reaches LoginCallBack.
        mLoginManger.setCurrentIml(mLoginManger.getQQImplInstance());
        mLoginManger.getQQImplInstance().Init(this);
        mLoginManger.getQQImplInstance().login();
    }

    private void WechatLogin(){
        mLoginManger.setCurrentIml(mLoginManger.getWechatImplInstance());
        mLoginManger.getWechatImplInstance().Init(this);
        mLoginManger.getWechatImplInstance().login();
    }

    private void WeiboLogin(){
        mLoginManger.setCurrentIml(mLoginManger.getWeiboImplInstance());
        mLoginManger.getWeiboImplInstance().Init(this);
        mLoginManger.getWeiboImplInstance().login();
    }

    /**
     * Success is judged by App.getUser_2() being non-null after the account login returns; a null
     * user with no exception shows nothing and just clears mbLogining. Any exception from the call
     * is shown as a toast of its toString text.
     */
    protected void login(final String username, final String password) {
        mbLogining = true;
        new Thread() {
            public void run() {
                super.run();
                try {
                    mApi.getAccountApi().login(username, password);
                    if (App.getInstance().getUser_2() != null) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                if(misSaveAccount) {
                                    // Written only on success, under "Account_Info" in private
                                    // mode; commit writes synchronously before the toast.
                                    SharedPreferences mySharedPreferences = getSharedPreferences("Account_Info", Activity.MODE_PRIVATE);

                                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                                    editor.putBoolean("isSaveAccount", misSaveAccount);
                                    editor.putString("username", username);
                                    editor.putString("password", password);
                                    editor.commit();

                                }
                                Toast.makeText(LoginActivity.this,  "登陆成功", Toast.LENGTH_LONG).show();
                            }
                        });
                        // finish() is called on the worker thread right after queuing the runnable
                        // above; the queued save and toast still run later on the main thread.
                        finish();
                    }
                } catch (final Exception e) {
                    final String message = e.toString();
                    mHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(LoginActivity.this, message,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // Runs on every outcome, so a failed attempt lets the login button start a new
                    // one.
                    mbLogining = false;
                }
            };
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
