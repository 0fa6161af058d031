/*
 * Shows and edits the signed-in user's profile: name, mail, time zone and picture. onCreate binds
 * the views and fetches the user record on a worker thread; picking a photo starts the upload on
 * another worker thread. Worker threads never touch views: they post coded messages to myHander,
 * which shows dialogs and toasts and updates views on the UI thread. The picture change takes two
 * requests in order. The image is first posted to services/file, and the returned fid and uri are
 * then written to the user through a PUT. Every outcome is reported back as a toast message.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.UserInfoEntity;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
import com.norrenia.wscms.util.ChoosePhotos;
import com.norrenia.wscms.util.UtilHelp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualActivity extends Activity implements View.OnClickListener {
	private RelativeLayout maillayout;
	private RelativeLayout mPasswordlayout;
	/**
	 * Message codes that myHander handles. The toast code 45 is used as a literal instead of a
	 * named constant.
	 */
	private static final int NO_LOGON = 78;
	private static final int UPDATEUI = 23;
	private static final int UPDATE_USERIMG = 33;
	public AppApiImpl mApi;
	public App mApp;
	private Intent intent;
	/**
	 * uId is the profile being displayed, taken from the launch extra. mUid is set from the
	 * logged-in account just before the picture update.
	 */
	private int uId;
	private long mUid;
	private Button mReturnBtn;
	private ImageView mUseImage;
	private TextView mtxtAccount, mxtUserName, mtxtmail, mtxtSex, mtxtsite,
			mtxtMark;
	private ImageView mtxtUserImg;
	/**
	 * Written by GetuserInfor on a worker thread and read by the handler on the UI thread once
	 * UPDATEUI arrives.
	 */
	private UserInfoEntity.UserInfoItem userItem;
	/**
	 * Replaced by the "list" extra that the photo chooser returns.
	 */
	public List<String> bitmapList = new ArrayList<String>();
	private RelativeLayout mUserImageayout;
	// 申明一个handler 用于 更新界面..
	public Handler myHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// 未登录
			if (msg.what == NO_LOGON) {
				// The message can arrive after the user has left the screen, so no dialog is shown
				// on a finishing activity.
				if (!IndividualActivity.this.isFinishing()) {
					AlertDialog adig = new AlertDialog.Builder(
							IndividualActivity.this).setTitle("提示")
							.setMessage("未登录，是否现在登录？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setClass(IndividualActivity.this,
											LoginActivity.class);
									startActivity(intent);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
					adig.show();

				}
			}

			// The handler reads the userItem field rather than msg.obj; both refer to the same
			// object.
			if (msg.what == UPDATEUI) {
				if (IndividualActivity.this != null) {
					if (userItem != null) {
						mxtUserName.setText(userItem.username);
						mtxtmail.setText(userItem.mail);
						mtxtsite.setText(userItem.site);
						// image is "" when the server sent no picture, so the loader is skipped
						// and the current image stays.
						if (userItem.image.length() > 0) {
							UtilHelp.LoadImageFormUrl(mUseImage,
									userItem.image, null);
						}

					}
				}

			}

			// 更新头像
			if (msg.what == UPDATE_USERIMG) {

				// obj is the path chosen in onActivityResult. The local file is shown at once as a
				// preview, and the upload runs on a new thread because Android forbids network
				// calls on the main thread.
				final String imgPath = (String) msg.obj;
				if ("".equals(imgPath)) {
					if (IndividualActivity.this != null) {
						Toast.makeText(IndividualActivity.this, "图片路劲无效!!!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					UtilHelp.LoadImageFormUrl(mUseImage, "file://" + imgPath,
							null);

					new Thread(new Runnable() {

						@Override
						public void run() {
							UpdateUserIamge(imgPath);
						}
					}).start();
				}

			}

			// Code 45 carries a finished message in obj and only shows it as a short toast.
			if (msg.what == 45) {
				if (IndividualActivity.this != null) {
					Toast.makeText(IndividualActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}

	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.individual);
		mtxtAccount = (TextView) findViewById(R.id.indvidual_change_view_name);
		mReturnBtn = (Button) findViewById(R.id.indvidual_image_top_back);

		// 返回
		mReturnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IndividualActivity.this.finish();

			}
		});

		App.getInstance().getUser_2();

		mxtUserName = (TextView) findViewById(R.id.indvidual_user_name);
		mtxtAccount = (TextView) findViewById(R.id.indvidual_user_accout);
		mtxtmail = (TextView) findViewById(R.id.indvidual_user_mail);
		mtxtSex = (TextView) findViewById(R.id.indvidual_user_sex);
		mtxtsite = (TextView) findViewById(R.id.indvidual_user_site);
		mtxtMark = (TextView) findViewById(R.id.indvidual_user_mark);
		mtxtUserImg = (ImageView) findViewById(R.id.indviual_user_piture);

		// 申明 web 引用句柄
		mApi = (AppApiImpl) App.getInstance().getApi();

		// Requires the launching intent to carry extras with an int "userId". The profile shown is
		// that id, not the logged-in account.
		uId = this.getIntent().getExtras().getInt("userId");

		maillayout = (RelativeLayout) findViewById(R.id.setting_mail_view_rel);
		maillayout.setOnClickListener(this);

		// 修改密码
		mPasswordlayout = (RelativeLayout) findViewById(R.id.setting_password_view_rel);
		mPasswordlayout.setOnClickListener(this);

		// 修改头像.
		mUserImageayout = (RelativeLayout) findViewById(R.id.setting_userimage_view_rel);
		mUserImageayout.setOnClickListener(this);
		mUseImage = (ImageView) findViewById(R.id.indviual_user_piture);

		if (!mUseImage.isDrawingCacheEnabled()) {
			mUseImage.setDrawingCacheEnabled(true);
		}

		// Fetches the profile off the UI thread; the result returns through UPDATEUI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetuserInfor();

			}

		}).start();

	}

	// 更新头像.
	public void UpdateUserIamge(String imgPath) {

		// Runs on the worker thread started by the handler. Without a logged-in account, it only
		// asks the handler to offer a login.
		Account user = App.getInstance().getUser_2();
		String imName;
		if (user == null) {
			Message msg = myHander.obtainMessage(NO_LOGON);
			msg.what = NO_LOGON;
			myHander.sendMessage(msg);
		} else {

			{

				mUid = user.id;
				int fid = 0;
				String url = "";
				JSONObject ob = UtilHelp.getJsonObject("", "");
				// The file name is the text after the last '/': "/sdcard/DCIM/a.jpg" gives
				// "a.jpg". A path with no '/' gives -1 + 1 = 0, so the whole path is used.
				int last = imgPath.lastIndexOf('/');
				imName = imgPath.substring(last + 1, imgPath.length());

				try {
					ob.put("filename", imName);
					ob.put("filepath", "temporary:////" + imName);

					// Java passes ints by value, so nSize stays 0 here whatever imgPath's size is.
					int nSize = 0;
					UtilHelp.fileEntry image = UtilHelp.imgToBase64(imgPath, null, nSize);
					// A picked file that is no readable image fails like a failed upload.
					if (image == null) {
						Message msg = myHander.obtainMessage(45);
						msg.obj = "修改头像失败！！！！";
						myHander.sendMessage(msg);
						return;
					}
					ob.put("file", image.str);
					ob.put("status", 0);
					Log.d("disclosure  upfile image====", ob.toString());

					try {
						JSONObject result = JsonHelper.jsonParse(JsonHelper
								.httpPost(this,
										mApi.makeUrl("services/file"), ob));
						Log.d("postDisclosureContent======", result.toString());
						// If the upload throws, the failure is shown and the user update below is
						// not sent.
						if (result != null && result.length() > 0) {
							// fid and uri identify the uploaded file for the PUT below. An empty
							// result leaves them at 0 and "", and the PUT still goes out with
							// those values.
							fid = result.getInt("fid");
							url = result.getString("uri");
							Log.d("fid=====", fid + "");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = myHander.obtainMessage(45);
						msg.obj = "修改头像失败！！！！";
						myHander.sendMessage(msg);
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Step two links the uploaded file to the user as picture_upload.
				JSONObject obj = UtilHelp.getJsonObject("", "");
				JSONObject obs;
				try {
					obs = UtilHelp.getJsonObject("", "");

					// obs is attached before it is filled; JSONObject keeps the reference, so the
					// later puts are still sent.
					obj.put("picture_upload", obs);
					obs.put("fid", fid);
					obs.put("status", 0);
					obs.put("uri", url);

					JSONObject result = JsonHelper.jsonParse(JsonHelper.httpPut(this,
							mApi.makeUrl("services/user/" + mUid + ".json"),
							obj));
					// Success is reported only for a non-empty response; an empty one shows no
					// toast.
					if (result != null && result.length() > 0) {

						Message msg = myHander.obtainMessage(45);
						msg.obj = "修改头像成功！！！！";
						myHander.sendMessage(msg);

					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = myHander.obtainMessage(45);
					msg.obj = "修改头像失败！！！！";
					myHander.sendMessage(msg);
				}
			}

		}
	}

	// 获取用户信息
	public void GetuserInfor() {
		// If the GET or the parse fails, jsonObject stays null. The first getLong then throws, the
		// generic catch takes it, and no UPDATEUI is sent.
		InputStream inputStream = null;
		try {
			Log.e("NewsDetailActivity http URL  ",
					"http://www.cms.example:8080/services/user/" + Long.toString(uId)
							+ ".json");
			inputStream = mApi.httpGet(mApi.makeUrl("services/user/" + uId
					+ ".json"));
		} catch (ApiException e) {

			e.printStackTrace();
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = mApi.jsonParse(inputStream);
		} catch (ApiException e) {

			e.printStackTrace();
		}

		try {

			userItem = new UserInfoEntity.UserInfoItem();
			// Any missing field throws JSONException, so a partial record never reaches the
			// screen.
			userItem.uId = jsonObject.getLong("uid");
			userItem.mail = jsonObject.getString("mail");
			userItem.site = jsonObject.getString("timezone");
			userItem.username = jsonObject.getString("name");
			userItem.createtime = jsonObject.getLong("created");
			JSONObject mn = null;
			String imgPath = "";
			// isNull is true both for an absent "picture" and for a JSON null, and either case
			// leaves image as "".
			if (!jsonObject.isNull("picture")) {
				mn = jsonObject.getJSONObject("picture");
				if (mn != null) {
					imgPath = mn.getString("url");

				}
			}

			userItem.image = imgPath;

			Message msg = myHander.obtainMessage(UPDATEUI);
			msg.what = UPDATEUI;
			msg.obj = userItem;
			myHander.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Cancelled or failed results are ignored completely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:

				Bundle bundle1 = data.getExtras();
				if (bundle1 != null) {
					// Only the last path is used: ["/x/a.jpg", "/x/b.jpg"] gives "/x/b.jpg",
					// trimmed of surrounding spaces.
					bitmapList = (List<String>) bundle1.get("list");
					if (!bitmapList.isEmpty()) {
						int nSize = bitmapList.size();
						final String imgPath = bitmapList.get(nSize - 1)
								.toString().trim();

						Message msg = myHander
								.obtainMessage(UPDATE_USERIMG);
						msg.obj = imgPath;
						myHander.sendMessage(msg);

					}

				}
				break;
			}
			setResult(1, intent);

			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	@Override
	public void onClick(View v) {

		// Views are compared by identity with the layouts bound in onCreate.
		if (v == maillayout) {
			Intent intent = new Intent();
			intent.setClass(this, MailSetting.class);
			startActivity(intent);

		} else if (v == mPasswordlayout) {
			Intent intent = new Intent();
			intent.setClass(this, PasswordSetting.class);
			startActivity(intent);

		} else if (v == mUserImageayout) {
			Intent intent = new Intent(IndividualActivity.this,
					ChoosePhotos.class);
			// Request code 2 is the one onActivityResult matches for the chosen photo.
			startActivityForResult(intent, 2);
		}
	}


}
