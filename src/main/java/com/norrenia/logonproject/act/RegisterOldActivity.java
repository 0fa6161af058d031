/*
 * Registration screen that collects a user name, nickname, email and a password typed twice,
 * checks them in a fixed order, and only then sends them through AccountApi. A progress dialog is
 * shown while the request runs and is dismissed on every outcome. On a successful registration,
 * the user name and password are written back into the launching intent and returned with result
 * code 2 before the screen closes. A tappable agreement label shows text read from an asset file.
 */
package com.norrenia.logonproject.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.view.CustomeProgressDialog;
import com.norrenia.core.common.view.IUserAgreement;
import com.norrenia.core.common.view.UserAgreementManger;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.logonproject.R;
import com.norrenia.logonproject.busniness.AccountApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterOldActivity extends Activity {
    /**
     * Form values are copied into these fields by the register button on each tap, so they always
     * hold the most recent submission.
     */
    String useImagPath = "";
    String name = "";
    String email = "";
    String pass = "";
    String passAgin = "";
    String nick = "";
    EditText mUserName;
    EditText mPassword;
    EditText mPassAginword;
    EditText mEmail;
    EditText mNickName;
    Handler mHandler;
    private Context mContext;
    private AccountApi accountApi;
    /**
     * Each register call replaces this dialog; the success, failure and exception paths each
     * dismiss it.
     */
    private CustomeProgressDialog mLoading;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflated root is kept in a field because the agreement window is later shown against
        // it.
        rootView = getLayoutInflater().inflate(R.layout.act_register_custom, null);
        setContentView(rootView);
        mContext = this;

        accountApi = new AccountApi(this);
        Button reg_btn = (Button) findViewById(R.id.register_btn);
        reg_btn.setOnClickListener(button_listener);
        ImageButton backBtn = (ImageButton) findViewById(R.id.return_btn);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The EditText fields are bound after the click listener is attached; this is fine because
        // the listener only reads them when tapped.
        initView();

    }

    public void initView() {
        mUserName = (EditText) findViewById(R.id.reg_name_edt);
        mPassword = (EditText) findViewById(R.id.reg_pass_edt);
        mPassAginword = (EditText) findViewById(R.id.reg_passgin_edt);
        mEmail = (EditText) findViewById(R.id.reg_email_edt);
        mNickName = (EditText) findViewById(R.id.reg_nick_edt);
        findViewById(R.id.text_agreement).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement text is read from the assets again on every tap of the label.
                String agreementText = Util.readAssertResource(mContext, "useragreement.txt");
                UserAgreementManger.getInstance().showUserAgreementWindow(RegisterOldActivity.this, rootView, "用户协议", agreementText, false, new IUserAgreement.CallBack() {
                    @Override
                    public void callback(boolean isUserAgree) {

                    }
                });
            }
        });
    }

    //判断用户名
    public boolean checkUserName(String userName) {
        boolean flg = false;
        // The whole name must be 6 to 20 letters, digits or underscores. For example, "user_01"
        // passes, while "ab_12" (5 characters) or "user-01" (hyphen) fails and shows a toast.
        String expr = "[a-zA-Z0-9_]{6,20}";
        Pattern pattern = Pattern.compile(expr);
        Matcher matcher = pattern.matcher(userName);
        flg = matcher.matches();
        if (!flg) {
            ToastUtils.toastMsgFunction(mContext, "用户名信息填写不正确");
        }
        return flg;
    }

    //判断密码
    public boolean checkPwd(String pwd) {
        boolean flg = false;
        // The whole password must be 6 to 20 characters, each a letter, digit, or one of the
        // listed ASCII or full-width punctuation marks. Spaces inside the class also count.
        String expr = "([A-Z]|[a-z]|[0-9]|[` _\\\\-~!@#$% ^&*()+=|{}':;',\\\\[\\\\]./?~！@#￥%……&*（）+|{}【】‘；：”“'。，、？]){6,20}";

        Pattern pattern = Pattern.compile(expr);
        Matcher matcher = pattern.matcher(pwd);
        flg = matcher.matches();
        if (!flg) {
            ToastUtils.toastMsgFunction(mContext, "密码信息填写不正确");
        }
        return flg;
    }

    private OnClickListener button_listener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // The checks run in this order and stop at the first failure: empty name, name
            // pattern, empty nickname, empty email, empty password, empty confirmation, password
            // pattern, then whether the two passwords match.
            name = mUserName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.toastMsgFunction(mContext, "请输入用户名");
                return;
            }
            if (!checkUserName(name)) {
                return;
            }
            // The email is read here but only tested for emptiness after the nickname check, so a
            // missing nickname is reported first.
            email = mEmail.getText().toString();
            String nickName = mNickName.getText().toString();
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.toastMsgFunction(mContext, "请输入昵称");
                return;
            }

            nick = mNickName.getText().toString();
            if (TextUtils.isEmpty(email)) {
                ToastUtils.toastMsgFunction(mContext, "请输入邮箱");
                return;
            }

            pass = mPassword.getText().toString();
            if (TextUtils.isEmpty(pass)) {
                ToastUtils.toastMsgFunction(mContext, "请设置密码");
                return;
            }
            passAgin = mPassAginword.getText().toString();
            if (TextUtils.isEmpty(passAgin)) {
                ToastUtils.toastMsgFunction(mContext, "请确认密码");
                return;
            }

            // The pattern is checked only once both password fields are non-empty. With "abc"
            // typed twice, the pattern toast appears and the match check is never reached.
            if (!checkPwd(pass)) {
                return;
            }

            if (!TextUtils.equals(pass, passAgin)) {
                ToastUtils.toastMsgFunction(mContext, "两次输入密码不一致");
                return;
            }
            // Mobile is always sent as an empty string from this form.
            register(name, pass, nick, email, "");
        }

    };

    private void register(String userName, String password, String nickName, String mail, String mobile) {
        mLoading = CustomeProgressDialog.show(this, "加载中...");
        try {
            accountApi.register(userName, password, nickName, mail, mobile, "", new DataRequest.DataCallback<Boolean>() {
                @Override
                public void onSuccess(boolean isAppend, Boolean data) {
                    if (data) {
                        ToastUtils.toastMsgFunction(mContext, "注册成功");
                        // The caller can read the "name" and "pass" extras from the result intent
                        // to prefill its own login fields.
                        if (getIntent() != null) {
                            getIntent().putExtra("name", userName);
                            getIntent().putExtra("pass", password);
                            setResult(2, getIntent());
                            finish();
                        }
                    } else {
                        ToastUtils.toastMsgFunction(mContext, "注册失败");
                    }
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    ToastUtils.toastApiexceFunction(mContext, e);
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            if (mLoading != null) {
                mLoading.dismiss();
            }
        }
    }

    public void createRegister() {
        new Thread(new Runnable() {

            public void run() {
            }
        }).start();
    }

    public void postuserInfro() {
    }

}
