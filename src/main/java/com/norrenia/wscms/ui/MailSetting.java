/*
 * Lets a logged-in user change the account email by sending the current password and new address
 * to the server. The submit button checks for a stored user. With none, it posts message 23, which
 * raises a login prompt. Otherwise it records the user id and runs postMail on a new thread.
 * postMail PUTs the JSON and posts message 45 carrying a result text. The handler shows that text
 * as a toast and, on the success text, opens IndividualActivity for the same user.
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

public class MailSetting extends Activity{
	
	public App mApp;
	public AppApiImpl mApi;
	
	private EditText mtxtpassWord,mtxtmail;
	
	/**
	 * Holds -1 until a click stores the logged-in id, which is then used in the request URL and
	 * passed to IndividualActivity.
	 */
	private long mUid = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mail_setting);
		
		RelativeLayout commonBra = (RelativeLayout) findViewById(R.id.reserved_bar_layout);
		
		TextView textView = (TextView)commonBra.findViewById(R.id.common_title);		
		
		textView.setText("更改邮箱");
		
		ImageButton returnBtn = (ImageButton) findViewById(R.id.common_return_btn);
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		mApi = (AppApiImpl)App.getInstance().getApi();
		
		TextView clear = (TextView)commonBra.findViewById(R.id.common_clear_btn);
		clear.setVisibility(View.GONE);
		RelativeLayout relogon = (RelativeLayout) commonBra.findViewById(R.id.massages_wake_layout);
		relogon.setVisibility(View.GONE);
		
		mtxtpassWord = (EditText)findViewById(R.id.mail_password_edit);
		mtxtmail=(EditText)findViewById(R.id.mail_mail_edit);
		

		TextView commandBtn = (TextView)findViewById(R.id.mail_btn); 
		
		commandBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Account mUser = App.getInstance().getUser_2();
		        if(mUser == null){
		        	Message msg = myHander.obtainMessage(23);
					myHander.sendMessage(msg);
		        }else{
		        	mUid = mUser.id;
		        	// The network call runs off the main thread; the outcome reaches the UI only
		        	// through myHander.
		        	new Thread(new Runnable(){
		        		public void run() {
		        			postMail();
		        		}	
		        	}).start();
		        }
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so these callbacks run there and may touch
	 * views; 23 means not logged in and 45 carries a result text.
	 */
	private Handler myHander = new Handler(new Handler.Callback() {
	public boolean handleMessage(Message msg) {
        if (msg.what == 23 && MailSetting.this!= null)
        {
          AlertDialog adig = new AlertDialog.Builder(MailSetting.this)
        .setTitle("提示")
    	.setMessage("未登录，是否现在登录？")
    	.setPositiveButton("确定", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int which) {
    			Intent intent = new Intent();
            	intent.setClass(MailSetting.this, LoginActivity.class);
            	startActivity(intent);
    		}	
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int which) {
    			
    		}			
        }).create();
        adig.show();
      }
        if (msg.what == 45  && MailSetting.this!= null)
        {
          Toast.makeText(MailSetting.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
          // Success is recognised only by matching the exact text postMail sets, so both strings
          // must be changed together.
          if("修改邮箱成功！！！！".equals(msg.obj.toString().trim()))
          {
          Intent intetn=new Intent();
          Bundle bundle = new Bundle();
          bundle.putInt("userId", (int)mUid);
          intetn.putExtras(bundle);
          intetn.setClass(MailSetting.this, IndividualActivity.class);
        	 startActivity(intetn);
          }
        }
	return false;
	}

	});
	

	public void postMail()
	{
		JSONObject data = UtilHelp.getJsonObject("", "");;
		try{
			data.put("current_pass", mtxtpassWord.getText().toString().trim());
			data.put("mail", mtxtmail.getText().toString().trim());
		      
			// The user id goes into the path, e.g. id 12 gives "services/user/12.json" passed to
			// makeUrl. Only a non-empty parsed response sends the success message.
			JSONObject result = JsonHelper.jsonParse(JsonHelper.httpPut(this, mApi.makeUrl("services/user/"+mUid+".json"), data));
	    	
			  if ((result != null) && (result.length() > 0))
			  {
				  Message msg = myHander.obtainMessage(45);
					msg.obj = "修改邮箱成功！！！！";
					myHander.sendMessage(msg);   				
			  }
			}catch(Exception e){
				e.printStackTrace();
				// Any exception while building or sending the request reports the failure text
				// through the same message code.
				Message msg = myHander.obtainMessage(45);
				msg.obj = "修改邮箱失败！！！！";
				myHander.sendMessage(msg);  				
			}
	}

}
