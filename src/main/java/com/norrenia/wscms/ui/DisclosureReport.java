/*
 * Collects a title, body and picked photos, then submits them from a worker thread that reports
 * back to the main thread by message code. The submit click and the Handler share isPostComplate:
 * it is cleared before the thread starts and set again by whichever message ends the attempt, so
 * only one submission runs at a time. Whether mApi is set decides which App's login check and HTTP
 * path postDisclosureContent and post use.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
import com.norrenia.wscms.util.ChoosePhotos;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Compose a disclosure (爆料): a title, the text and photos picked in ChoosePhotos. Submitting
 * uploads each photo (services/file), then creates the disclosure node with them. It posts to the
 * server and as the user of the App it runs under: the program's (session cookie and CSRF token)
 * or the newer version's (com.norrenia.wenshancms.App, its token), where nobody signed in gets its
 * toast.
 */
public class DisclosureReport extends Activity {

	/**
	 * Request code for ChoosePhotos; the other three are message codes the worker sends to
	 * myHander.
	 */
	private static final int CHOOSE_PHOTOS = 2;
	private static final int NO_LOGON = 43;
	private static final int TOAST_MSG = 33;
	private static final int POST_OK = 46;

	private AppApiImpl mApi;
	private Handler myHander;
	private CustomeProgressDialog mLoading;
	private EditText mTitle;
	private EditText mContent;
	private LinearLayout mPhotosLayout;
	private final ArrayList<String> mPhotos = new ArrayList<String>();
	/**
	 * False while a submission is in flight; taps on submit are ignored until the Handler resets
	 * it.
	 */
	private boolean isPostComplate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclosure_report);

		// mApi stays null when the application is not this App, which sends later calls to
		// newerApp() instead.
		if (getApplication() instanceof App)
			mApi = (AppApiImpl) App.getInstance().getApi();
		((TextView) findViewById(R.id.screen_title)).setText(R.string.disclosure_report_header);
		findViewById(R.id.screen_return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (EditText) findViewById(R.id.disclosure_report_title);
		mContent = (EditText) findViewById(R.id.disclosure_report_content);
		mPhotosLayout = (LinearLayout) findViewById(R.id.disclosure_report_photos);
		findViewById(R.id.disclosure_report_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(DisclosureReport.this, ChoosePhotos.class), CHOOSE_PHOTOS);
			}
		});

		Button submit = (Button) findViewById(R.id.screen_right_btn);
		submit.setText(R.string.disclosure_report_submit);
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTitle.getText().toString().trim().isEmpty() || mContent.getText().toString().trim().isEmpty()) {
					Toast.makeText(DisclosureReport.this, "请填写标题和内容", Toast.LENGTH_SHORT).show();
				} else if (isPostComplate) {
					isPostComplate = false;
					mLoading = CustomeProgressDialog.show(DisclosureReport.this, "正在提交...");
					new Thread(new Runnable() {
						@Override
						public void run() {
							postDisclosureContent();
						}
					}).start();
				}
			}
		});

		// Built on the main thread, so the worker's messages are handled there; every message,
		// success included, first resets the guard and hides the progress dialog.
		myHander = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				isPostComplate = true;
				if (mLoading != null && mLoading.isShowing())
					mLoading.dismiss();
				// Without mApi there is no login screen to offer, so the user only gets a toast;
				// with it, a dialog offers LoginActivity unless the activity is already finishing.
				if (msg.what == NO_LOGON && mApi == null) {
					Toast.makeText(DisclosureReport.this, "请先登录", Toast.LENGTH_SHORT).show();
				} else if (msg.what == NO_LOGON && !isFinishing()) {
					new AlertDialog.Builder(DisclosureReport.this).setTitle("提示").setMessage("未登录，是否现在登录？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(DisclosureReport.this, LoginActivity.class));
								}
							}).setNegativeButton("取消", null).create().show();
				} else if (msg.what == TOAST_MSG) {
					Toast.makeText(DisclosureReport.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				} else if (msg.what == POST_OK) {
					Toast.makeText(DisclosureReport.this, "爆料提交成功！", Toast.LENGTH_LONG).show();
					finish();
				}
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each returned path is added once: a photo picked again is skipped, so mPhotos and the
		// thumbnails stay in step.
		if (requestCode == CHOOSE_PHOTOS && resultCode == RESULT_OK && data != null) {
			for (String path : data.getStringArrayListExtra("list")) {
				if (!mPhotos.contains(path)) {
					mPhotos.add(path);
					ImageView img = new ImageView(this);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Each thumbnail is an 80dp square, cropped to fill, with 8dp between it and
					// the previous one.
					int size = Util.dp2px(this, 80);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
					lp.setMargins(Util.dp2px(this, 8), 0, 0, 0);
					mPhotosLayout.addView(img, lp);
					UtilHelp.LoadNewsThumebImage(img, ImageDownloader.Scheme.FILE.wrap(path), null);
				}
			}
		}
	}

	/** Runs on a worker thread: the photos first, each as a file, then the node that holds them. */
	public void postDisclosureContent() {
		// The login check asks the same App that post() will use, so the check and the requests go
		// as the same user.
		if (mApi != null ? App.getInstance().getUser_2() == null : newerApp().getUser_2() == null) {
			myHander.sendEmptyMessage(NO_LOGON);
			return;
		}
		try {
			JSONArray images = new JSONArray();
			for (String path : mPhotos) {
				// The upload name is the text after the last '/': "/sdcard/a/b.jpg" gives "b.jpg";
				// a path with no '/' is used whole.
				String name = path.substring(path.lastIndexOf('/') + 1);
				JSONObject file = UtilHelp.getJsonObject("filename", name);
				file.put("filepath", "temporary:////" + name);
				file.put("file", UtilHelp.imgToBase64(path, null, 0).str);
				file.put("status", 0);
				JSONObject result = post("services/file", file);
				// Each upload must answer with a "fid"; getString throws when it is missing, which
				// ends the whole submission in the catch below.
				images.put(UtilHelp.getJsonObject("fid", result.getString("fid")));
			}

			// The node follows the field layout {"und":[{"value":...}]} for the body and
			// {"und":[{"fid":...},...]} for the images, in upload order.
			JSONObject node = UtilHelp.getJsonObject("type", "baoliao");
			node.put("title", mTitle.getText().toString().trim());
			JSONObject body = UtilHelp.getJsonObject("und",
					new JSONArray().put(UtilHelp.getJsonObject("value", mContent.getText().toString().trim())));
			node.put("body", body);
			node.put("field_baoliao_image", UtilHelp.getJsonObject("und", images));
			JSONObject result = post("services/node", node);
			// Without a "nid" the answer counts as a failure; throwing sends it to the same
			// failure toast as network errors.
			if (result.isNull("nid"))
				throw new Exception(result.toString());
			myHander.sendEmptyMessage(POST_OK);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = myHander.obtainMessage(TOAST_MSG);
			msg.obj = "爆料提交失败！";
			myHander.sendMessage(msg);
		}
	}

	private static com.norrenia.wenshancms.App newerApp() {
		return com.norrenia.wenshancms.App.getInstance();
	}

	/** Posts to the service path of the App's server as its signed-in user; the answer's object. */
	private JSONObject post(String path, JSONObject json) throws Exception {
		// This App's path goes through JsonHelper with this activity as context; the other passes
		// newerApp()'s current token to HttpUtil and parses the reply text as a JSON object.
		if (mApi != null)
			return JsonHelper.jsonParse(JsonHelper.httpPost(this, mApi.makeUrl(path), json));
		return new JSONObject(HttpUtil.request(DataReuqestType.POST, newerApp().getServiceAPI().makeUrl(path), json, newerApp().getCurrentToken()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not outlive the activity's window.
		if (mLoading != null && mLoading.isShowing())
			mLoading.dismiss();
	}
}
