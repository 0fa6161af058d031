/*
 * Shows one disclosure item, picked by the "tid" extra, as a web page above a list of its
 * comments. onCreate reads the intent extras and puts a header holding a WebView above a ListView.
 * It then starts SyncDisclureDetailTask to fetch the body text. Background tasks and the comment
 * and favorite threads report back through myHander, whose OBTAIN_DISCULRE_INFO branch builds an
 * HTML page from the title, images and body and loads it. A script in that page calls
 * JavascriptInterface.openImage when an image is tapped, and isComemndComplate keeps the comment
 * and favorite posts from overlapping.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.DisclosureEntity;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisclosureDestail extends Activity {

	/**
	 * Body summary from the "content" extra; the share button also sends it as the description.
	 */
	String content;

	/**
	 * Node id from the "tid" extra; it appears in every request URL and in the share link.
	 */
	private Long mTid;

	/**
	 * Built in onCreate on the UI thread, so its callback runs there; worker threads and tasks
	 * send it message codes.
	 */
	private Handler myHander;

	/** 爆料评论条数 */
	private TextView mTxtCommend;

	private TextView mTxtuser;
	private AppApiImpl mApi = null;
	private ListView pullListview;
	private ListAdapter adapter;
	private String imgPath;
	private String mtitle;
	/**
	 * Busy flag: set to false before a comment or favorite thread starts. It is set back to true
	 * on the early-return paths, or when the handler gets TOAST_MSG or TOAST_FAVRITY_MSG.
	 */
	private boolean isComemndComplate = true;
	private DisplayMetrics mDisplayMetrics;
	private EditText mtxtContent;

	public App mApp;

	private ImageView mReservedBtnx;

	private WebView mWebContent;

	/**
	 * Passed to Util.dp2px, which gives the pixel size compared with the screen width when
	 * choosing the main image width.
	 */
	private int imgWidth;

	/**
	 * Used only when src is 1, to set how far down the list scrolls at start.
	 */
	private int imgHeight;

	/**
	 * Image URLs from the extras. Only entries from index 1 on are rendered, as hidden images
	 * after the main imgPath image.
	 */
	private ArrayList<String> imgs;

	/**
	 * Message codes handled by myHander; the branches only need each code to differ from the
	 * others.
	 */
	private static final int OBTAIN_DISCULRE_INFO = 46;

	private static final int NO_LOGON = 43;

	private static final int TOAST_MSG = 33;

	private static final int TOAST_FAVRITY_MSG = 38;

	private static final int NETWORK_BUSY = 23;

	private Button logBtn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.disclose_detail);

		// Reuses the shared title bar layout, hides its extra controls and sets the screen title.
		RelativeLayout commonBra = (RelativeLayout) findViewById(R.id.reserved_bar_layout);
		RelativeLayout bar = (RelativeLayout) commonBra
				.findViewById(R.id.massages_wake_layout);
		bar.setVisibility(View.GONE);
		ImageButton logonBtn = (ImageButton) commonBra
				.findViewById(R.id.commend_logo_btn);
		logonBtn.setVisibility(View.GONE);
		TextView barTitle = (TextView) commonBra.findViewById(R.id.common_title);
		barTitle.setText("详情");
		TextView clear = (TextView) commonBra
				.findViewById(R.id.common_clear_btn);
		clear.setVisibility(View.GONE);
		ImageButton returnbtn = (ImageButton) commonBra
				.findViewById(R.id.common_return_btn);
		returnbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (App.getInstance().getUser_2() != null) {

		}

		// Keys missing from the extras give null, 0 or 0L through the Bundle getters.
		Bundle bunle = getIntent().getExtras();
		content = bunle.getString("content");
		mTid = bunle.getLong("tid");
		int nSrc = bunle.getInt("src");
		imgPath = bunle.getString("imagpath");
		mtitle = bunle.getString("title");

		imgWidth = bunle.getInt("imgWidth");
		imgHeight = bunle.getInt("imgHeight");

		imgs = bunle.getStringArrayList("imgs");

		Log.d("DisclosureDestail   tid====", "" + mTid);

		pullListview = (ListView) findViewById(R.id.disclosureCommend_scroll_layout);
		LayoutInflater mLInflater = getLayoutInflater();
		View headerView = mLInflater.inflate(R.layout.disclose_detail_header,
				null);
		// The header scrolls with the comment rows, so the WebView and reply count are looked up
		// through the list that now contains them.
		pullListview.addHeaderView(headerView);

		mWebContent = (WebView) pullListview
				.findViewById(R.id.disclosure_content_web);
		mWebContent.getSettings().setJavaScriptEnabled(true);
		mWebContent.getSettings().setDomStorageEnabled(true);
		mWebContent.getSettings().setUseWideViewPort(true);
		mWebContent.getSettings().setLoadWithOverviewMode(true);
		// Exposes openImage to page scripts as window.imagelistner; this name must match the call
		// inside the Resizeweb script built in the handler.
		mWebContent.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		// Once a page finishes loading, Resizeweb attaches a click handler to every img in it.
		mWebContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebContent.loadUrl("javascript:Resizeweb()");
			}
		});

		mTxtCommend = (TextView) pullListview
				.findViewById(R.id.disdetail_head_replynum);

		// The send button, comment box and favorite button start hidden; their listeners still
		// work if they are shown.
		TextView commmnedbtn = (TextView) findViewById(R.id.disdetail_comment_commend);
		commmnedbtn.setVisibility(View.INVISIBLE);

		commmnedbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String txt = mtxtContent.getText().toString().trim();
				// Posts only when no other post is in progress and the trimmed text is not empty;
				// the network call runs on a new thread.
				if (isComemndComplate && !txt.equals("")) {
					isComemndComplate = false;
					new Thread(new Runnable() {

						@Override
						public void run() {
							postCommendContent();
						}
					}).start();

				}

			}

		});

		mtxtContent = (EditText) findViewById(R.id.disdetail_comment_edit);
		mtxtContent.setVisibility(View.INVISIBLE);

		ImageButton collect = (ImageButton) findViewById(R.id.disdetail_comment_collect);
		collect.setVisibility(View.INVISIBLE);
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isComemndComplate) {
					isComemndComplate = false;
					new Thread(new Runnable() {

						@Override
						public void run() {
							postFavritory();
						}
					}).start();
				}

			}
		});

		ImageButton shareBtn = (ImageButton) findViewById(R.id.disdetail_comment_share);

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThirdPartManager.Basic_Info basic = new ThirdPartManager.Basic_Info();
				basic.title = mtitle;
				basic.type = ThirdPartManager.Url_Type.Image;

				// Every "www" in the API base becomes "m", the string is cut before its last
				// slash, and the fragment route is appended. A base ending in "/api/" therefore
				// gives ".../api/#/scoop/42" for tid 42.
				String url = mApi.getBaseUrl().replace("www", "m");
				int index = url.lastIndexOf("/");
				url = url.substring(0, index);
				url = url + "/#/scoop/" + mTid;
				basic.url = url;
				basic.thumb = imgPath;
				basic.disc = content;
				ThirdPartManager.getInstance().Forward(DisclosureDestail.this,
						basic);
			}
		});

		// 网络句柄
		mApi = (AppApiImpl) App.getInstance().getApi();

		// Each code is tested in its own if, and the callback returns false in every case.
		myHander = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				// A dialog is built only while the activity is not finishing, so none is shown for
				// a screen that is closing.
				if (msg.what == NETWORK_BUSY && !DisclosureDestail.this.isFinishing()) {
					AlertDialog adig = new AlertDialog.Builder(
							DisclosureDestail.this)
							.setTitle("提示")
							.setMessage("网络繁忙，是否重新加载数据.....？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										// Both buttons of this dialog only close it; no reload
										// starts from here.
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}

									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}

									}).create();

					adig.show();

				}

				if (msg.what == NO_LOGON && !DisclosureDestail.this.isFinishing()) {
					AlertDialog adig = new AlertDialog.Builder(
							DisclosureDestail.this)
							.setTitle("提示")
							.setMessage("未登录，是否现在登录？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Accepting the prompt opens LoginActivity; the failed
											// post is not retried.
											Intent intent = new Intent();
											intent.setClass(
													DisclosureDestail.this,
													LoginActivity.class);

											startActivity(intent);
										}

									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}

									}).create();

					adig.show();

				}

				if (msg.what == TOAST_MSG) {
					// Success path of postCommendContent: frees the busy flag and empties the
					// input box.
					isComemndComplate = true;

					if (DisclosureDestail.this != null) {
						mtxtContent.setText("");

						Toast.makeText(DisclosureDestail.this, "评论提交成功！！！",
								Toast.LENGTH_SHORT).show();
					}

				}

				if (msg.what == TOAST_FAVRITY_MSG) {
					isComemndComplate = true;

					// msg.obj holds the text to show, chosen by postFavritory.
					String toaStr = (String) msg.obj;
					if (DisclosureDestail.this != null) {
						Toast.makeText(DisclosureDestail.this, toaStr,
								Toast.LENGTH_LONG).show();
					}

				}

				if (msg.what == OBTAIN_DISCULRE_INFO) {

					// The body HTML from SyncDisclureDetailTask; it is an empty string when the
					// fetch or parse failed.
					String chms = (String) msg.obj;
					// Resizeweb first copies every img src into an array, then stores each img's
					// index as pos. A tap then reports the whole joined list and which image was
					// tapped.
					String txtWeb = "<html>\n"
							+ "<meta name=\"viewport\" content=\"width=device-width\"/>\n"
							+ "<script language=\"javascript\">\n"
							+ "    function Resizeweb() {\n"
							+ "        var imgs = document.getElementsByTagName(\"img\");\n"
							+ "        var array = new Array();\n"
							+ "        for (var j = 0; j < imgs.length; j++) {\n"
							+ "         array[j] = imgs[j].attributes['src'].value;\n"
							+ "          }\n"
							+ "        for (var i = 0; i < imgs.length; i++) {\n"
							+ "            imgs[i].pos = i;\n"
							+ "            imgs[i].onclick=function()"
							+ "            {\n"
							+ "              var pos = this.pos;\n"
							+ "window.imagelistner.openImage(array.join(\",\"),pos);\n"
							+ "            }\n" + "        }\n" + "    }\n"
							+ "    </script>\n" + "<body >";

					// The title is HTML-escaped, and a null title gives an empty heading.
					txtWeb += "<h3>" + TextUtils.htmlEncode(mtitle == null ? "" : mtitle) + "</h3>";
					DisplayMetrics mDisplayMetrics = new DisplayMetrics();
					mDisplayMetrics = getResources().getDisplayMetrics();
					// If imgWidth in pixels is wider than the screen, the width is 100%, otherwise
					// auto. For example, 400 dp at density 3 is 1200 px, which is wider than a
					// 1080 px screen.
					int imgsrcWidth = Util
							.dp2px(DisclosureDestail.this, imgWidth);
					String strWidth = "auto";
					String strheight = "auto";
					if (imgsrcWidth > mDisplayMetrics.widthPixels) {
						strWidth = "100%";
					}

					// Only an empty imgPath skips the image block; null still enters it and is
					// encoded as an empty src.
					if (!"".equals(imgPath)) {
						txtWeb = txtWeb
								+ "<p style=\\\"text-align: center\\\"><img src=\""
								+ TextUtils.htmlEncode(imgPath == null ? "" : imgPath)
								+ "\"  alt=\"\" width=\"" + strWidth
								+ "\" height=\"" + strheight + "\"/></p>";
						// Later images are added with display:none. They stay out of view but are
						// still in the src list Resizeweb gathers, so the viewer opened on tap can
						// page through them.
						if (imgs != null) {
							if (imgs.size() > 1) {
								for (int i = 1; i < imgs.size(); i++) {

									txtWeb = txtWeb
											+ "<p style=\\\"text-align: center\\\"><img src=\""
											+ TextUtils.htmlEncode(imgs.get(i).toString().trim())
											+ "\" style=\"display:none\"  alt=\"\" width=\""
											+ strWidth + "\" height=\""
											+ strheight + "\"/></p>";
								}
							}
							txtWeb = txtWeb + "</p>";

						}

					}

					// The body is added as raw HTML, not escaped, unless it contains the text "[]"
					// anywhere.
					if (chms.indexOf("[]") == -1) {

						txtWeb = txtWeb + "<p>";

						txtWeb += "<font style=\"line-height:180%;font-size:15px\">";

						txtWeb += chms;

						txtWeb += "</font>";
						txtWeb += "</p>";

					}

					txtWeb += "</body></html>";

					// Loads the page with an empty base URL. The onPageFinished hook then runs
					// Resizeweb on it.
					mWebContent.loadDataWithBaseURL("", txtWeb, "text/html",
							"utf-8", null);

				}

				return false;
			}
		});

		// Rows are restored from a saved bundle when one is passed in.
		adapter = new ListAdapter(DisclosureDestail.this);
		if (savedInstanceState != null)
			adapter.init(savedInstanceState);

		pullListview.setAdapter(adapter);

		// For src 1 the list scrolls down by imgHeight plus 20 dp; for example, imgHeight 200
		// scrolls 220 dp converted to pixels.
		if (nSrc == 1) {
			int x = (int) pullListview.getScaleX();
			pullListview.scrollTo(x, Util.dp2px(this, imgHeight + 20));

		}

		(new SyncDisclureDetailTask(mTid, true)).execute();

	}

	/** 从assets读取imageload.js并在网页中执行 */
	private void addImageClickListner() {
		// The asset text is passed to loadUrl, so it only runs if it is a javascript: URL; nothing
		// is loaded when reading gave an empty string.
		String imageloadJS = getFromAssets("imageload.js");
		if (!TextUtils.isEmpty(imageloadJS)) {
			mWebContent.loadUrl(imageloadJS);
		}
	}

	/**
	 * Lines are joined with no separator, so line breaks are lost; any read error is printed and
	 * gives an empty string.
	 */
	private String getFromAssets(String fileName) {

		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Bridge object for page scripts. Only annotated methods can be called from JavaScript, and
	 * they run on a WebView thread, not the UI thread.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * object is the comma-joined src list and position the tapped index. Both pass unchanged
		 * to ShowWebImageActivity as extras.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String object, int position) {

			System.out.println(object);

			Intent intent = new Intent();
			intent.putExtra("image_urls", object);
			intent.putExtra("position", position);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);

			System.out.println(object);
		}
	}

	/** 提交评论内容 */
	public void postCommendContent() {

		// Runs on a worker thread and reads the EditText again. It nests the text as
		// comment_body.und[0].value and adds nid as the node id.
		if (!mtxtContent.getText().toString().trim().equals("")) {
			JSONObject obj = UtilHelp.getJsonObject("", "");
			try {
				// comment_body 内容
				JSONObject arrObj = UtilHelp.getJsonObject("", "");
				JSONArray arrays = new JSONArray();
				JSONObject item = UtilHelp.getJsonObject("value",
						mtxtContent.getText());
				arrays.put(item);
				arrObj.put("und", arrays);
				obj.put("comment_body", arrObj);

				obj.put("nid", mTid);
				// nid 爆料物ID

				Account user = mApi.getAccountApi().getCurrentAccount();
				// Login is checked only after the request body is built. Without an account the
				// flag is freed and the handler offers to log in.
				if (user == null) {
					isComemndComplate = true;
					Message msg = myHander.obtainMessage(NO_LOGON);
					msg.what = NO_LOGON;
					myHander.sendMessage(msg);
					return;
				}

				// A failed post or parse frees the flag and returns without a toast; success falls
				// through to TOAST_MSG.
				try {
					JSONObject src = JsonHelper.jsonParse(JsonHelper.httpPost(
							this, mApi.makeUrl("services/comment"), obj));
					Log.d("disclosureDestail  postCommendContent======",
							src.toString());

				} catch (Exception e) {
					e.printStackTrace();
					isComemndComplate = true;
					return;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				isComemndComplate = true;
				return;
			}

			Message msg = myHander.obtainMessage(TOAST_MSG);
			msg.what = TOAST_MSG;
			myHander.sendMessage(msg);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<DisclosureEntity.DisclosureItem> socityNewsAarry = new ArrayList<DisclosureEntity.DisclosureItem>();

	}

	/**
	 * 获取爆料的评论列表
	 */
	protected class SyncNesTask extends
			AsyncTask<String, String, ArrayList<DisclosureEntity.DisclosureItem>> {
		/**
		 * Loading dialog, created lazily in onPreExecute and dismissed in onPostExecute.
		 */
		CustomeProgressDialog mLoading;
		private long mBaseId;
		boolean mbNext;
		/**
		 * Passed to adapter.update: true appends the fetched rows, false replaces them.
		 */
		boolean mbAddTail = false;
		private boolean bshowProcessBar;

		SyncNesTask(long baseId, boolean bNext, boolean bAddTail,
				boolean showProcessBar) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
		}

		@Override
		protected void onPreExecute() {
			if (bshowProcessBar) {
				// 显示对话框
				if (mLoading == null)
					mLoading = CustomeProgressDialog.show(
							DisclosureDestail.this, "正在加载中...");
				if (mLoading != null && !mLoading.isShowing()) { // 默认显示加载对话框
					mLoading.show();

				}
			}
		}

		@Override
		protected ArrayList<DisclosureEntity.DisclosureItem> doInBackground(
				String... params) {
			ArrayList<DisclosureEntity.DisclosureItem> socityNewsAarry = new ArrayList<DisclosureEntity.DisclosureItem>();
			InputStream inputStream = null;
			String strURl = "";
			try {
				// The comments are filtered by nid. A failed request sends NETWORK_BUSY, but
				// parsing still goes on with a null stream, and the error that follows is caught
				// below.
				inputStream = mApi.httpGet(mApi.makeUrl(strURl
						+ "services/service_comment_list.json?filters[nid]="
						+ mTid));
				Log.d("disclosureDestail   SyncNesTask====== ", strURl
						+ "services/node/" + mTid + "/comments.json");
			} catch (ApiException e1) {
				e1.printStackTrace();
				myHander.sendEmptyMessage(NETWORK_BUSY);
			}
			JSONObject jsonObject = null;
			try {

				jsonObject = mApi.jsonParse(inputStream);
			} catch (ApiException e1) {
				e1.printStackTrace();
			}

			// Any exception ends the loop, so rows parsed before a bad entry are kept and the
			// list, possibly empty, is still returned.
			try {
				JSONArray result = jsonObject.getJSONArray("result");

				if (result != null) {
					for (int i = 0; i < result.length(); i++) {

						JSONObject item = (JSONObject) result.get(i); // 遍历JSONArray

						DisclosureEntity.DisclosureItem snews = new DisclosureEntity.DisclosureItem();

						snews.id = item.getLong("nid"); // 获取JSONObject中的id
						snews.username = item.getString("name");

						item.getLong("changed");

						snews.time = item.getLong("changed"); // 获取发表时间

						if (!item.isNull("picture_uri")) {
							String imgPath = item.getString("picture_uri");
							int lastInde = imgPath.lastIndexOf("//");
							imgPath = imgPath.substring(lastInde + 2,
									imgPath.length());

							snews.userImag = imgPath;
						}

						// The comment text is stored in title, which getView shows as the row
						// body.
						snews.title = item.getString("comment_body");

						socityNewsAarry.add(snews);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return socityNewsAarry;
		}

		@Override
		public void onPostExecute(ArrayList<DisclosureEntity.DisclosureItem> chs) {
			// Runs on the UI thread; update also writes this batch's size into the header count.
			adapter.update(chs, mbAddTail);

			if (mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();

			}

		}

	}

	/** 获取爆料详情正文 */
	protected class SyncDisclureDetailTask extends
			AsyncTask<String, String, String> {
		/**
		 * Loading dialog shown before the fetch and dismissed after the body is handed to the
		 * handler.
		 */
		CustomeProgressDialog mLoading;
		private long mBaseId;
		boolean mbNext;
		boolean mbAddTail = false;
		private boolean bshowProcessBar;

		SyncDisclureDetailTask(long baseId, boolean showProcessBar) {
			mBaseId = baseId;

			bshowProcessBar = showProcessBar;
		}

		@Override
		protected void onPreExecute() {
			if (bshowProcessBar) {
				// 显示对话框
				if (mLoading == null)
					mLoading = CustomeProgressDialog.show(
							DisclosureDestail.this, "正在加载中...");
				if (mLoading != null && !mLoading.isShowing()) { // 默认显示加载对话框
					mLoading.show();

				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String context = "";
			InputStream inputStream = null;

			try {
				// A failed request sends NETWORK_BUSY and leaves the stream null; parsing then
				// goes ahead and any exception is caught, so the task returns "".
				inputStream = mApi.httpGet(mApi.makeUrl("services/node/" + mTid
						+ ".json"));
			} catch (ApiException e1) {
				e1.printStackTrace();
				myHander.sendEmptyMessage(NETWORK_BUSY);
			}
			JSONObject jsonObject = null;
			try {
				jsonObject = mApi.jsonParse(inputStream);

				if (jsonObject == null) {
					return context;
				}

				// Only body.und[0].value is used; a missing body or und throws JSONException,
				// which gives the empty result.
				JSONObject body = jsonObject.getJSONObject("body");

				JSONArray result = body.getJSONArray("und");

				if (result != null && result.length() > 0) {
					JSONObject item = (JSONObject) result.get(0);
					context = item.getString("value");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			}

			return context;

		}

		@Override
		public void onPostExecute(String chs) {
			// The HTML is built in the handler, not here; this only passes the body string on.
			Message msg = myHander.obtainMessage(OBTAIN_DISCULRE_INFO);
			msg.obj = chs;
			myHander.sendMessage(msg);

			if (mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();

			}

		}

	}

	/**
	 * Runs on a worker thread in two steps: it asks services/flag/is_flagged whether this user
	 * already flagged tid, and if not, posts a flag action to flag.json.
	 */
	public void postFavritory() {
		Account mUser = App.getInstance().getUser_2();
		// The login here comes from App.getUser_2, while postCommendContent asks the account API.
		if (mUser == null) {
			isComemndComplate = true;
			Message msg = myHander.obtainMessage(NO_LOGON);
			msg.obj = "请先登录！！！！";
			myHander.sendMessage(msg);
			return;
		}

		JSONObject obj = UtilHelp.getJsonObject("", "");

		try {
			obj.put("flag_name", "favorites");
			obj.put("entity_id", mTid);
			obj.put("uid", mUser.id);

			try {
				JSONObject src = JsonHelper.jsonParse(JsonHelper.httpPost(this,
						mApi.makeUrl("services/flag/is_flagged"), obj));
				Log.d("postFavritory======", src.toString());
				JSONArray arry = src.getJSONArray("result");

				if (arry == null || arry.length() <= 0) {

				} else {
					// result[0] true means the item is already a favorite; the toast says so and
					// no flag request is sent.
					boolean isFavri = arry.getBoolean(0);
					if (isFavri) {
						Message msg = myHander.obtainMessage(TOAST_FAVRITY_MSG);
						msg.obj = "该爆料已被收藏！！！！";
						myHander.sendMessage(msg);
						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject objs = UtilHelp.getJsonObject("", "");
		try {
			objs.put("flag_name", "favorites");
			objs.put("entity_id", mTid);
			objs.put("action", "flag");
			objs.put("uid", mUser.id);

			try {
				JSONObject src = JsonHelper.jsonParse(JsonHelper.httpPost(this,
						mApi.makeUrl("services/flag/flag.json"), objs));
				JSONArray arry = src.getJSONArray("result");

				if (arry == null || arry.length() <= 0) {

				} else {
					// result[0] true confirms the flag; failures of the request or JSON send a
					// failure toast that also frees the busy flag.
					boolean isFavri = arry.getBoolean(0);
					if (isFavri) {
						Message msg = myHander.obtainMessage(TOAST_FAVRITY_MSG);
						msg.obj = "爆料收藏成功！！！！";
						myHander.sendMessage(msg);
						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Message msg = myHander.obtainMessage(TOAST_FAVRITY_MSG);
				msg.obj = "爆料收藏失败！！！！";
				myHander.sendMessage(msg);
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = myHander.obtainMessage(TOAST_FAVRITY_MSG);
			msg.obj = "爆料收藏失败！！！！";
			myHander.sendMessage(msg);
			return;
		}

	}

	public class ListAdapter extends BaseAdapter {
		/**
		 * Bundle key used by both init and saveInstanceState, so both must use this same value.
		 */
		private final String STATE_LIST = "ListCommendAdapter.mlist";

		private ArrayList<DisclosureEntity.DisclosureItem> items = new ArrayList<DisclosureEntity.DisclosureItem>();

		private LayoutInflater inflater;

		/** list是否初始化了 */
		public boolean bInit;
		private Bitmap bmp;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			bInit = false;
		}

		/**
		 * Restores rows only when the bundle holds this key; otherwise bInit stays false.
		 */
		public void init(Bundle savedInstanceState) {
			ArrayList<DisclosureEntity.DisclosureItem> sList = savedInstanceState
					.getParcelableArrayList(STATE_LIST);
			if (sList != null) {
				items = sList;
				notifyDataSetChanged();

				bInit = true;
			}
		}

		public void SetInitStatus(boolean bInit) {
			this.bInit = bInit;
		}

		/** 返回列表中最后一项的id */
		public long getMinId() {
			// Returns -1 for an empty list, so callers need a check before using it as an id.
			return items.isEmpty() ? -1 : items.get(items.size() - 1).id;
		}

		/** 返回列表中第一项的id */
		public long getMaxId() {
			return items.isEmpty() ? -1 : items.get(0).id;
		}

		public void saveInstanceState(Bundle outState) {
			outState.putParcelableArrayList(STATE_LIST, items);
		}

		public boolean isInited() {
			return bInit;
		}

		public void update(
				ArrayList<DisclosureEntity.DisclosureItem> data,
				boolean bAddTail) {
			// The count shows the size of this batch, not the total after appending; appending 5
			// rows to 10 shows "(5)".
			mTxtCommend.setText("(" + data.size() + ")");

			if (bAddTail) {
				this.items.addAll(data);
			} else {
				// When replacing, the adapter keeps the caller's list object rather than a copy.
				this.items = data;
			}
			bInit = true;

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are the row positions, not comment ids, so they change when rows are added or
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			View view;

			// New rows are inflated and their child views cached in a ViewHolder; recycled rows
			// reuse the holder from the view tag.
			if (convertView == null) {
				view = inflater.inflate(R.layout.disclose_detail_item, null);

				viewHolder = new ViewHolder();
				viewHolder.usename = (TextView) view
						.findViewById(R.id.disdateil__user_name);
				viewHolder.userImg = (ImageView) view
						.findViewById(R.id.disdateil_user_imge);
				viewHolder.userImgLayout = (RelativeLayout) view
						.findViewById(R.id.disdateil_user_imge_layout);
				viewHolder.title = (TextView) view
						.findViewById(R.id.disdateil_content);

				viewHolder.time = (TextView) view
						.findViewById(R.id.disdateil__user_time);

				viewHolder.commenNumber = (TextView) view
						.findViewById(R.id.disdateil_replay_num);

				viewHolder.item = items.get(position);

				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.item = items.get(position);
			viewHolder.pos = position;

			viewHolder.usename.setText(viewHolder.item.username);
			viewHolder.title.setText(viewHolder.item.title);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// time is in seconds; it is multiplied as a long into the milliseconds Date expects,
			// so 86400 formats as one day after the epoch in the device time zone.
			String time = sdf.format(new Date(viewHolder.item.time * 1000));

			viewHolder.time.setText(time);
			// Each row's reply count shows fixed text.
			viewHolder.commenNumber.setText("11");

			// Only an empty userImag picks the default background; any other value is loaded from
			// sites/default/files/ plus that path.
			if ("".equals(viewHolder.item.userImag)) {
				viewHolder.userImg.setVisibility(View.GONE);
				viewHolder.userImgLayout
						.setBackgroundResource(R.drawable.user_default_disclsoure);
			} else {
				viewHolder.userImg.setVisibility(View.VISIBLE);

				UtilHelp.LoadRandoumImageFormUrl(
						viewHolder.userImg,
						mApi.makeUrl("sites/default/files/"
								+ viewHolder.item.userImag), null);
			}

			return view;
		}

		/**
		 * Adds without notifyDataSetChanged, so the caller must notify before the list shows the
		 * new row.
		 */
		public void addItem(DisclosureEntity.DisclosureItem it) {
			items.add(it);
		}

	}

	/**
	 * Caches a row's child views in its tag; pos and item record which entry the row was last
	 * bound to.
	 */
	protected static class ViewHolder {
		public TextView content;

		public TextView usename;

		public ImageView userImg;

		public RelativeLayout userImgLayout;

		public LinearLayout imgs;

		public TextView commenNumber;

		public TextView title;

		public TextView time;
		public TextView purseNumber;

		public int pos;
		public DisclosureEntity.DisclosureItem item;
	};

}
