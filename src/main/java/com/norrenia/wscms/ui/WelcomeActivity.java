/*
 * Splash screen that initialises the App, starts a background login, shows a cover image and after
 * three seconds opens ColumnsActivity. Saved credentials are preferred; otherwise a third-party
 * login token is used if one exists. The image URL is fetched on a worker thread and handed to
 * myHander, which loads it into the background view. If initialisation throws, no navigation is
 * scheduled and no image is fetched.
 */
package com.norrenia.wscms.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.AppApi;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.UtilHelp;
import com.norrenia.wscms.util.tplogin.AutomaticLogin;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends FragmentActivity implements AppApi.OnInitedListener {
	
	
	AppApiImpl mApi;
	Handler mHandler;
	Boolean mbLogining;
	
	String mAccount;
	String mPassword;
	boolean mIsAccountSaved = false;
	ImageView mPageBackimga;
	private String mtitle;
	/**
	 * -1 means no index was passed on; an extras bundle without the key yields 0, which is
	 * forwarded.
	 */
	private int mIndex = -1;
	
	private static final int OBTAIN_URL = 7;
	/**
	 * Built during construction on the main thread, so image loading runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if(message.what == OBTAIN_URL)
			{
				String imgpath = (String)message.obj;
				UtilHelp.LoadImageFormUrl(mPageBackimga,imgpath,null);
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.welcome);
		mPageBackimga = (ImageView) findViewById(R.id.showAd_back);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle !=null)
		{
			mIndex  = bundle.getInt("index");
			mtitle = bundle.getString("title");
		}
		ThirdPartManager.getInstance();

		mHandler = new Handler();
		try {
			App.getInstance().Init(this);
			mApi = (AppApiImpl) App.getInstance().getApi();
			if (IsAccountSaved()) {
				login(mAccount, mPassword);
			} else {
				AutomaticLogin.TPLoginInfo info= AutomaticLogin.getLoginToken();
				if(info!=null)
					login(info);
			}
			// Fires after 3000 ms whether or not login has finished; the login threads carry on
			// independently.
			new Handler().postDelayed(new Runnable(){
				
				@Override
				public void run() {
					Intent intent = new Intent();
					if(mIndex != -1){
						Bundle bundle = new Bundle();
						bundle.putInt("index", mIndex);
						bundle.putString("title", mtitle);
						intent.putExtras(bundle);
					}
					intent.setClass(WelcomeActivity.this,ColumnsActivity.class);
					startActivity(intent);
					WelcomeActivity.this.finish();
				}
				
			},3000);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				getBackImage();
			}
		}).start();
	}
	/**
	 * Runs on a worker thread; only the first entry with a non-empty path is posted, and any
	 * network or JSON error is printed and dropped.
	 */
	public void getBackImage() {
		try {
			JSONObject result = mApi.httpGetJson(mApi.makeUrl("services/app_ad_cover.json"));
			if(result != null)
			{
				JSONArray sarray = result.getJSONArray("result");
				for(int i=0;i<sarray.length();i++)
				{
					JSONObject obj = sarray.getJSONObject(i);
					String s = obj.getString("field_app_ad_cover");
					s = UtilHelp.getImagePath(s);
					if(!"".equals(s))
					{
						Message msg =  myHander.obtainMessage(OBTAIN_URL);
						msg.obj=s;
						myHander.sendMessage(msg);
						break;
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	/**
	 * True only when the flag is stored and true; it also fills mAccount and mPassword for login,
	 * and empty strings still count as saved.
	 */
	private boolean IsAccountSaved() {
		SharedPreferences mySharedPreferences = this.getSharedPreferences(
				"Account_Info", Activity.MODE_PRIVATE);
		if (mySharedPreferences != null
				&& mySharedPreferences.contains("isSaveAccount")) {
			mIsAccountSaved = mySharedPreferences
					.getBoolean("isSaveAccount", false);
			if (mIsAccountSaved) {
				mAccount = mySharedPreferences.getString("username", "");
				mPassword = mySharedPreferences.getString("password", "");

				if (mAccount != null && mPassword != null)
					return true;
			}
		}
		return false;
	}

	@Override
	public void onAppApiInited() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

	/**
	 * Fire-and-forget: the server notification and user fetch run on a new thread, and any
	 * exception is swallowed.
	 */
	protected void login(final AutomaticLogin.TPLoginInfo tpLoginInfo ) {
		mbLogining = true;
		new Thread() {
			public void run() {
				super.run();	
				try{
					ThirdPartManager third =  ThirdPartManager.getInstance();
					third.NotifyWebServer(null, tpLoginInfo.type, tpLoginInfo.app_id,tpLoginInfo.token, tpLoginInfo.openid);
					App.getInstance().getUser_2();
				}catch(Exception e){
					
				}
			};
		}.start();
	}
	
	/**
	 * Same pattern for account login: exceptions are swallowed, so a failed login leaves no trace.
	 */
	protected void login(final String username, final String password) {
		mbLogining = true;

		new Thread() {
			public void run() {
				super.run();
				try {
					mApi.getAccountApi().login(username, password);					
					App.getInstance().getUser_2();
				} catch (Exception e) {

				}
			};
		}.start();
	}

	
}
