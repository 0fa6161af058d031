/*
 * Lets a logged-in user change their password. The submit handler checks the login state and that
 * the two new-password fields match, then runs postMail on a new thread, which sends a PUT to the
 * user's service URL. Every outcome comes back through myHander as a message code, so dialogs,
 * toasts and navigation happen in that callback rather than on the worker thread. The user id is
 * kept in mUid between the click and the later jump to the profile screen.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
import com.norrenia.wscms.util.UtilHelp;

import org.json.JSONObject;

public class PasswordSetting extends Activity {
	
	public App mApp;
	private EditText mtxtSrcpassWord;
	private EditText mtxtNewpassWord;
	private EditText mtxtAgainpassWord;
	/**
	 * Stays -1 until the submit button is pressed while an account is logged in; postMail builds
	 * its URL from it and the success screen receives it.
	 */
	private long mUid = -1;
	public AppApiImpl mApi;

	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.password_setting);
		 RelativeLayout commonBra = (RelativeLayout)findViewById(R.id.reserved_bar_layout);
		 
		 TextView tilteName = (TextView) commonBra.findViewById(R.id.common_title);
		 tilteName.setText("更改密码");

		ImageButton returnBtn = (ImageButton) findViewById(R.id.common_return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PasswordSetting.this.finish();
			}
		});
		mApi = (AppApiImpl) App.getInstance().getApi();
		TextView clear = (TextView) commonBra.findViewById(R.id.common_clear_btn);
		clear.setVisibility(View.GONE);
		RelativeLayout relogon = (RelativeLayout)commonBra.findViewById(R.id.massages_wake_layout);
		relogon.setVisibility(View.GONE);
		
		mtxtSrcpassWord = (EditText) findViewById(R.id.password_edit);
		mtxtNewpassWord = (EditText) findViewById(R.id.password_new_edit);
		mtxtAgainpassWord  = (EditText) findViewById(R.id.password_agagin_edit);
		
		TextView commandBtn = (TextView) findViewById(R.id.password_btn);
		commandBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login state is read at click time, not in onCreate, so a user who logs in
				// from the prompt and comes back can submit without this screen being recreated.
				Account mUser = App.getInstance().getUser_2();
				if (mUser == null) {
					Message msg = myHander.obtainMessage(23);
					myHander.sendMessage(msg);
				} else {
					mUid = mUser.id;

					// Both new fields are trimmed before comparing, so "abc " and "abc" match, and
					// two empty fields also match and go on to the request.
					if (!mtxtNewpassWord.getText().toString().trim().equals(mtxtAgainpassWord.getText().toString().trim())) {
						Message msg = myHander.obtainMessage(45);
						msg.obj = "你两次输入的密码不一致!!!!";
						myHander.sendMessage(msg);
					} else {
						// The network call runs off the main thread, and its results reach the
						// screen only as messages to myHander.
						new Thread(new Runnable() {
							public void run() {
								postMail();
							}
						}).start();
					}
				}
			}
		});
	}
	
	
	
// 23: not logged in, ask to log in; 45: show the text in msg.obj
private Handler myHander = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			// The isFinishing check stops the dialog from being built for a screen that is already
			// closing.
			if (msg.what == 23 && !PasswordSetting.this.isFinishing()) {
				AlertDialog adig = new AlertDialog.Builder(PasswordSetting.this)
						.setTitle("提示")
						.setMessage("未登录，是否现在登录？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										Intent intent = new Intent();
										intent.setClass(PasswordSetting.this,
												LoginActivity.class);
										startActivity(intent);
									}
								})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				adig.show();
			}
			
			if (msg.what == 45 && PasswordSetting.this != null) {
				Toast.makeText(PasswordSetting.this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				// Success is recognised by comparing the toast text with the exact string postMail
				// sends, so changing either string alone stops the jump to IndividualActivity.
				if ("修改密码成功！！！！".equals(msg.obj.toString().trim())) {
					Intent intetn = new Intent();
					Bundle bundle =new Bundle();
					// The long user id is passed narrowed to an int under the "userId" key.
					bundle.putInt("userId", (int)mUid);
					intetn.putExtras(bundle);
					intetn.setClass(PasswordSetting.this, IndividualActivity.class);
					startActivity(intetn);
				}	
			}
			return false;
		}

	});

public void postMail() {
	JSONObject obj = UtilHelp.getJsonObject("", "");
	try {
		obj.put("current_pass", mtxtSrcpassWord.getText().toString().trim());
		obj.put("pass", mtxtNewpassWord.getText().toString().trim());
		// For mUid 42 the relative path is "services/user/42.json", which makeUrl turns into the
		// request URL.
		String dataStr = mApi.makeUrl("services/user/" + mUid + ".json");
		JSONObject result = JsonHelper.jsonParse(JsonHelper.httpPut(this, dataStr, obj));
		// A null or empty parsed response posts no message at all, so the user gets no toast; only
		// an exception posts the failure text.
		if (result != null && result.length() > 0) {
			Message msg = myHander.obtainMessage(45);
			msg.obj = "修改密码成功！！！！";
			myHander.sendMessage(msg);
		}	
	} catch (Exception e) {
		e.printStackTrace();
		Message msg = myHander.obtainMessage(45);
		msg.obj = "修改密码失败！！！！";
		myHander.sendMessage(msg);
	}

}

}
