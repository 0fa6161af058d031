/*
 * Shows the settings screen: the signed-in user's name and avatar or a sign-in prompt, a four-tile
 * grid of personal lists, push and autoplay switches, a font-size slider, cache clearing and links
 * to other screens. onCreate builds the views and listeners, and onResume loads the saved switch
 * and slider values into them. Each setting is kept in its own SharedPreferences file and read
 * back on the next start. The avatar URL is fetched on a worker thread and handed to myHander,
 * which loads the image on the main thread. Signing out and changing font size both restart this
 * activity so the screen is rebuilt with the new state.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.SplitButton;
import com.norrenia.wscms.util.UtilHelp;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView mReservedBtn;
	private ImageView mhistoryBtn;
	private ImageView mfavirotyBtn;
	private ImageView mfollowedBtn;
	private ImageView mDownloadBtn;
	private ImageView mMassageBtn;
	private ImageView mDisclosureBtn;
	RelativeLayout reSettingundk;


	private Button mtopBack;
	private TextView mExistBtn;
	private SplitButton pushBtn;
	private SplitButton autoPlayNextBtn;
	private Button logBtn;
	private RelativeLayout mReFontLay;

	private ImageView clearCacheBtn;
	private RelativeLayout mReCacheLayout;
	private TextView mtxtCacgeSize;
	private DisplayMetrics mDisplayMetrics;
	private RelativeLayout mReAboutLay;
	private TextView mTxtuser;
	private RelativeLayout mRelatoutSuccess;
	private RelativeLayout mRelatLogonBefore;
	private ImageView mUserImage;
	private RelativeLayout mRelayoutExist;
	/**
	 * Id of the signed-in account; GetuserInfor builds the user request path from it.
	 */
	private long mUid;
	private SeekBar mFontsizeSeek;
	/**
	 * True only when the last progress change came from the user, so the setProgress call in
	 * initView never triggers a font change.
	 */
	private boolean bUpdate;
	/**
	 * Latest slider progress, 0..100, used when the touch ends.
	 */
	private int mvlues;
	/**
	 * Saved slider progress: written when the font size changes, read at the end of onCreate and
	 * pushed into the slider by initView.
	 */
	private int mbShowFonctSzie;
	public static final int OPEN_ON = 1;//ON为开，OFF为关
	public static final int OPEN_OFF = 0;
	public Configuration mconfig = new Configuration();
	/**
	 * Message code for the sign-in prompt dialog handled by myHander.
	 */
	private static final int NO_LOGON = 23;
	/**
	 * Message code whose obj carries the avatar URL from GetuserInfor.
	 */
	private static final int GET_USERIMG = 43;
	public App mApp;
	public AppApiImpl mApi;
	private GridView mGridView;
	private float mDensity;
	LinearLayout mLayout;
	/**
	 * Tile titles and icons; the adapter draws them and onItemClick relies on their order.
	 */
	private List<ShbtnItem> mListData;


	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper;
	 * GetuserInfor posts here to touch views from its worker thread.
	 */
	private Handler myHander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == NO_LOGON) {
				// Showing a dialog on a finishing activity's window would throw, so the prompt is
				// skipped then.
				if(!SettingActivity.this.isFinishing()){
				AlertDialog adig = new AlertDialog.Builder(SettingActivity.this)
						.setTitle("提示").setMessage("未登录，是否现在登录？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();

								intent.setClass(SettingActivity.this, LoginActivity.class);
								startActivity(intent);

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
				adig.show();
				}
			}
			if (msg.what == GET_USERIMG) {
				// obj is the URL string from the user's picture object; trimming removes stray
				// whitespace before loading.
				String imgpth = msg.obj.toString().trim();
				UtilHelp.LoadImageFormUrl(mUserImage, imgpth, null);
			}
			return false;
		}
	});
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		mRelatoutSuccess = (RelativeLayout) findViewById(R.id.setting_change_view_rel);
		mRelatoutSuccess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The user id extra is only added when a user is signed in; the long id is
				// narrowed to int for the bundle.
				if(App.getInstance().getUser_2()!=null){
					int useId = (int) App.getInstance().getUser_2().id;
					Bundle bundle = new Bundle();
					bundle.putInt("userId", useId);
					intent.putExtras(bundle);
				}
				intent.setClass(SettingActivity.this, IndividualActivity.class);
				startActivity(intent);
			}
		});
		mTxtuser = (TextView) findViewById(R.id.pname_layout);
		mRelatLogonBefore = (RelativeLayout) findViewById(R.id.setting_logon_before_layout);
		mRelayoutExist = (RelativeLayout) findViewById(R.id.setting_exist_layout);
		mExistBtn = (TextView) findViewById(R.id.setting_exist_btn);
		mExistBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the account API sign-out, the stored sign-in data is cleared so it is not
				// reused on the next start.
				mApi.getAccountApi().exist();
				SharedPreferences mySharedPreferences = getSharedPreferences("Account_Info",
						Activity.MODE_PRIVATE);
				if (mySharedPreferences != null) {
					Editor editor = mySharedPreferences.edit();
					boolean mIsAccountSaved;
					mIsAccountSaved = mySharedPreferences.getBoolean("isSaveAccount", false);
					// A saved password sign-in takes priority: its username and password are
					// blanked; only when none is saved are the third-party token, openid, type and
					// appid cleared.
					if (mIsAccountSaved) {
						editor.putString("username", "");
						editor.putString("password", "");
						editor.putBoolean("isSaveAccount", false);
						editor.commit();
					} else {
						boolean mIsTPAccountSaved = mySharedPreferences.getBoolean("isTPAccountSaved", false);
						if (mIsTPAccountSaved) {
							editor.putBoolean("isTPAccountSaved", false);
							editor.putString("token", "");
							editor.putString("openid", "");
							editor.putString("type", "");
							editor.putString("appid", "");
							editor.commit();
						}
					}
					// Restarts the screen so it is rebuilt in the signed-out layout.
					refresh();
				}
			}
		});
		mApi = (AppApiImpl) App.getInstance().getApi();
		Account user = mApi.getAccountApi().getCurrentAccount();
		if (user != null) {
			mTxtuser.setText(user.userName);
			mUid = user.id;
			mRelayoutExist.setVisibility(View.VISIBLE);
			// The profile request does network I/O, so it runs off the main thread; its result
			// comes back through myHander.
			new Thread(new Runnable() {

				@Override
				public void run() {
					GetuserInfor();

				}
			}).start();

			mRelatoutSuccess.setVisibility(View.VISIBLE);
			mRelatLogonBefore.setVisibility(View.GONE);
		}
		// Must be found before initBtn, which adds the grid's container to this layout.
		reSettingundk = (RelativeLayout) findViewById(R.id.setting_undk);
		initBtn();
		// mGridView only exists after initBtn, so columns, adapter and click listener are set here
		// afterwards.
		mGridView.setNumColumns(4);
		mGridView.setAdapter(new MyAdapter(this));
		mGridView.setOnItemClickListener(this);
		mtxtCacgeSize = (TextView) findViewById(R.id.cache_size_text);
		getCacheSize();
		mtopBack = (Button) findViewById(R.id.setting_image_top_back);
		mtopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		logBtn = (Button) findViewById(R.id.app_person_logon);
		logBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intern = new Intent();


				// Signed in opens the profile with the user id; otherwise the sign-in screen opens
				// and this activity finishes, so a fresh instance is built after signing in.
				if (App.getInstance().getUser_2() != null) {
					int useId = (int) App.getInstance().getUser_2().id;
					Bundle bundle = new Bundle();
					bundle.putInt("userId", useId);
					intern.putExtras(bundle);
					intern.setClass(v.getContext(), IndividualActivity.class);
				} else {
					intern.setClass(v.getContext(), LoginActivity.class);
					finish();
				}
				startActivity(intern);

			}
		});

		mFontsizeSeek = (SeekBar) findViewById(R.id.fontsize_seek_bar);

		mFontsizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Configuration configuration = getResources().getConfiguration();
				// Skipped when the last progress came from code rather than a drag.
				if (bUpdate) {
					DisplayMetrics dm = getResources().getDisplayMetrics();
					// map progress 0..100 onto a font scale of 0.8..1.2
					float scale = 0.8f + (mvlues) / 100.0f * (1.2f - 0.8f);
					configuration.fontScale = scale;
					// Scaled density is what sp text sizes use; with density 2 and scale 1.2 it
					// becomes 2.4.
					dm.scaledDensity = configuration.fontScale * dm.density;
					getBaseContext().getResources().updateConfiguration(configuration, dm);

					SharedPreferences preferences =
							getSharedPreferences("font_size", 0);

					Editor editor = preferences.edit();

					// The progress is saved rather than the scale, so the slider can be restored
					// to the same position.
					mbShowFonctSzie = (int) (mvlues);


					editor.putInt("SETTING_FONT_SIZE", mbShowFonctSzie);
					editor.commit();
					// Relaunches the screen so its views are inflated again under the new font
					// scale.
					Intent inten = new Intent();
					inten.setClass(SettingActivity.this, SettingActivity.class);
					startActivity(inten);
					finish();

				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				bUpdate = fromUser;
				mvlues = progress;

			}
		});

		//推送开关
		pushBtn = (SplitButton) findViewById(R.id.setting_push_btn);
		pushBtn.SetOnChangedListener(new SplitButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// The stored value is flipped rather than using CheckState; with nothing stored
				// the default is true, so the first toggle stores false, and the button is then
				// set to match.
				SharedPreferences preferences = getSharedPreferences("push_btn", 0);
				Editor editor = preferences.edit();
				boolean bCheck = preferences.getBoolean("SETTING_PUSH_ENABLED", true);
				editor.putBoolean("SETTING_PUSH_ENABLED", !bCheck);
				editor.commit();
				bCheck = !bCheck;
				pushBtn.setCheck(bCheck);

			}
		});
//自动播放下一条
		autoPlayNextBtn = (SplitButton) findViewById(R.id.setting_autoplay_btn);
		autoPlayNextBtn.SetOnChangedListener(new SplitButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// Same flip-and-store pattern as the push switch, in its own preferences file and
				// key.
				SharedPreferences preferences = getSharedPreferences("autoPlay_Btn", 0);
				Editor editor = preferences.edit();
				boolean bCheck = preferences.getBoolean("SETTINGS_AUTOPLAYNEXT_ENABLED", true);
				editor.putBoolean("SETTINGS_AUTOPLAYNEXT_ENABLED", !bCheck);
				editor.commit();
				bCheck = !bCheck;
				autoPlayNextBtn.setCheck(bCheck);

			}
		});


		//清理缓存
		mReCacheLayout = (RelativeLayout) findViewById(R.id.clearCache_layout);
		mReCacheLayout.setOnClickListener(this);

		//字体设置
		mReFontLay = (RelativeLayout) findViewById(R.id.setting_font_layout);
		mReFontLay.setOnClickListener(this);
		//关于我们
		mReAboutLay = (RelativeLayout) findViewById(R.id.setting_about_layout);
		mReAboutLay.setOnClickListener(this);
		mDownloadBtn = (ImageView) findViewById(R.id.setting_download_btn);
		mDownloadBtn.setOnClickListener(this);
		mMassageBtn = (ImageView) findViewById(R.id.setting_massage_btn);
		mMassageBtn.setOnClickListener(this);
		mReservedBtn = (ImageView) findViewById(R.id.setting_reserved_btn);
		mReservedBtn.setOnClickListener(this);

		mUserImage = (ImageView) findViewById(R.id.setting_userImag_name);
		SharedPreferences preferences = getSharedPreferences("font_size", 0);
		int progress = 50;
		// With no saved value the slider starts at 50, which maps to a font scale of 1.0.
		mbShowFonctSzie = preferences.getInt("SETTING_FONT_SIZE", progress);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of mListData in initBtn: history, favorites, followed posts,
		// disclosures.
		Intent intent = new Intent();
		switch (position) {
			case 0:
				intent.setClass(this, MyPlayHistoryActivity.class);
				break;
			case 1:
				intent.setClass(this, Favorite.class);
				break;
			case 2:
				intent.setClass(this, Followed.class);
				break;
			case 3:
				intent.setClass(this, Disclosure.class);
				break;
		}

			// Only four tiles exist, so position always matches one of the cases and the intent
			// has a target.
			startActivity(intent);

	}
	/**
	 * Builds the tile grid in code: a horizontal LinearLayout with 10 dp side margins wraps a
	 * GridView, and the result is added to reSettingundk. Dimensions are dp times mDensity; with
	 * density 3, 10 dp is 30 px and the column width 80 dp is 240 px. STRETCH_SPACING spreads
	 * leftover width into the gaps, and a transparent selector hides the press highlight.
	 */
	public void initBtn() {
		DisplayMetrics dm = new DisplayMetrics();
		mDensity = getResources().getDisplayMetrics().density;
		mListData = new ArrayList<ShbtnItem>();
		mListData.add(new ShbtnItem("我的历史", R.drawable.history));
		mListData.add(new ShbtnItem("我的收藏", R.drawable.myfavorite));
		mListData.add(new ShbtnItem("我的跟帖", R.drawable.followed));
		mListData.add(new ShbtnItem("我的爆料", R.drawable.reserved));
		mLayout = new LinearLayout(this);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (10 * mDensity);
		params.rightMargin = (int) (10 * mDensity);
		mLayout.setLayoutParams(params);
		mGridView = new GridView(this);
		mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing((int) (10 * mDensity));
		mGridView.setVerticalSpacing((int) (10 * mDensity));
		mGridView.setStretchMode(GridView.STRETCH_SPACING);
		mGridView.setColumnWidth((int) (80.0f * mDensity));
		mGridView.setHorizontalScrollBarEnabled(false);
		mGridView.setVerticalScrollBarEnabled(false);
		mGridView.setSelector(new ColorDrawable(0));
		mLayout.addView(mGridView);
		reSettingundk.addView(mLayout);


	}


	/**
	 * Finishing before starting the new instance leaves only one settings screen in the back
	 * stack.
	 */
	private void refresh() {
		finish();
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity; only the image buttons and layouts assigned in onCreate
		// are registered with this listener.
		if (mReservedBtn == v) {
			Intent intent = new Intent();
			intent.setClass(this, ReservedActivity.class);
			startActivity(intent);
		} else if (mhistoryBtn == v) {
			Intent intent = new Intent();
			intent.setClass(this, MyPlayHistoryActivity.class);
			startActivity(intent);
		} else if (mfavirotyBtn == v) {
			Intent intent = new Intent();
			intent.setClass(this, Favorite.class);
			startActivity(intent);

		} else if (mfollowedBtn == v) {
			Intent intent = new Intent();
			intent.setClass(this, Followed.class);
			startActivity(intent);
		} else if (mDownloadBtn == v) {
			Intent intent = new Intent();
			intent.setClass(this, DownLoad.class);
			startActivity(intent);
		} else if (mMassageBtn == v) {
			Intent intent = new Intent();
			intent.setClass(this, MassgesActivity.class);
			startActivity(intent);
		} else if (mDisclosureBtn == v) {
			Intent intent = new Intent();
			intent.setClass(this, Disclosure.class);
			startActivity(intent);
		} else if ((RelativeLayout) v == mReCacheLayout) {
			AlertDialog adig = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("是否清除缓存？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Deletes the contents of the app cache directory, then getCacheSize
							// refreshes the shown size.
							UtilHelp.deleteFolderFile(getCacheDir().toString(), true);
							getCacheSize();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			adig.show();


		} else if ((RelativeLayout) v == mReFontLay) {
			// the font row opens nothing; the size is set with the seek bar
		} else {
			// Any other registered view reaching this branch, here the about row, opens the about
			// screen.
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
		}


	}

	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the switches and slider always reflect stored
		// values.
		initView();
		Account user = mApi.getAccountApi().getCurrentAccount();
		// Covers a sign-in that happened after onCreate: the signed-in layout is still hidden, so
		// the same setup as in onCreate is applied once.
		if (user != null && mRelatoutSuccess.getVisibility() == View.GONE) {
			mTxtuser.setText(user.userName);
			mUid = user.id;
			mRelayoutExist.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					GetuserInfor();

				}
			}).start();
			mRelatoutSuccess.setVisibility(View.VISIBLE);
			mRelatLogonBefore.setVisibility(View.GONE);
		}
		try {
			Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
			try {
				Object am = activityManagerNative.getMethod("getDefault").invoke(activityManagerNative);
				Object config = am.getClass().getMethod("getConfiguration", new Class[0]).invoke(am, new Object[0]);
				Configuration configuration = (Configuration) config;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void clearCookie() {
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();
	}

	/**
	 * Sums the cache directory size and shows it formatted; on any exception the error is printed
	 * and the label keeps its previous text.
	 */
	public void getCacheSize() {

		try {
			long cacheSzie = UtilHelp.getFolderSize(getCacheDir());
			String str = UtilHelp.getFormatSize(cacheSzie);
			mtxtCacgeSize.setText(str);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		// Both switches default to on when no value has been stored, matching the defaults used
		// when toggling.
		SharedPreferences preferences =
				getSharedPreferences("push_btn", 0);
		Editor editor = preferences.edit();
		boolean bCheck =
				preferences.getBoolean("SETTING_PUSH_ENABLED", true);
		pushBtn.setCheck(bCheck);
		preferences =
				getSharedPreferences("autoPlay_Btn", 0);
		//autoPlay_Btn
		bCheck =
				preferences.getBoolean("SETTINGS_AUTOPLAYNEXT_ENABLED", true);
		autoPlayNextBtn.setCheck(bCheck);

		// setProgress fires onProgressChanged with fromUser false, so bUpdate stays false and no
		// restart happens.
		mFontsizeSeek.setProgress(mbShowFonctSzie);
	}

	/**
	 * Runs on a worker thread; fetches the current user's JSON and sends the picture URL to
	 * myHander. If the request or parse fails, jsonObject stays null and the resulting exception
	 * is caught by the last catch, so no message is sent.
	 */
	public void GetuserInfor() {
		InputStream inputStream = null;
		try {
			Log.e("NewsDetailActivity http URL  ", "http://cms.example:8080/services/user/" + mUid + ".json");
			inputStream = mApi.httpGet(mApi.makeUrl("services/user/" + mUid + ".json"));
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
			// getJSONObject throws when "picture" is absent, so the null check never sees null;
			// the JSONException catch handles that case.
			JSONObject obj = jsonObject.getJSONObject("picture");
			if (obj != null) {
				String imgPath = obj.getString("url");
				Message msg = myHander.obtainMessage(GET_USERIMG);
				msg.obj = imgPath;
				myHander.sendMessage(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter for the tile grid; it reads the outer mListData, so the list must be filled before
	 * the adapter is attached.
	 */
	private final class MyAdapter extends BaseAdapter {

		Context mContent;

		public MyAdapter(Context content) {
			mContent = content;
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			// Item and id are unused: clicks are dispatched by position in onItemClick.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Fixed ids set on each tile's children so findViewById can locate them inside a reused
		 * tile.
		 */
		private final static int image_id = 0x100;
		private final static int tv_id = 0x200;

		/**
		 * Builds one tile: a centered vertical layout with 10 dp padding holding an icon and, 5 dp
		 * below it, a caption.
		 */
		private View getItemView() {
			LinearLayout item = new LinearLayout(mContent);
			item.setOrientation(LinearLayout.VERTICAL);
			int padding = (int) (10 * mDensity);
			item.setPadding(padding, padding, padding, padding);
			item.setGravity(Gravity.CENTER);

			ImageView iv = new ImageView(mContent);
			item.addView(iv);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setId(image_id);

			TextView tv = new TextView(mContent);
			item.addView(tv);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (int) (5 * mDensity);
			tv.setLayoutParams(layoutParams);
			// Size is in sp, so the caption follows the font scale chosen with the slider.
			tv.setTextSize(12);
			tv.setId(tv_id);
			return item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			// Tiles are built only when the grid has none to reuse; recycled tiles are just
			// rebound.
			if (convertView == null) {
				convertView = getItemView();
			}

			ImageView iv = (ImageView) convertView.findViewById(image_id);
			TextView tv = (TextView) convertView.findViewById(tv_id);


			ShbtnItem item = mListData.get(position);
			iv.setImageResource(item.logo);
			tv.setText(item.title);

			return convertView;
		}


	}

	/**
	 * Holds one tile's caption and drawable resource id.
	 */
	private class ShbtnItem {
		String title;
		int logo;

		public ShbtnItem(String title, int logo) {
			this.title = title;
			this.logo = logo;
		}
	}
}
