/*
 * Shows one article on the main thread after a worker thread reads it. loadDataFromURL starts
 * GetData, which fills the title, time, comment count, body, image list and video address, then
 * sends LOAD_OK or NETWORK_BUSY to myHandler. The first LOAD_OK builds the page in ShowArticle;
 * later ones, after coming back from the comments, only refresh the comment count. finish() always
 * returns the row and count to the caller.
 */
package com.norrenia.wscms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The article screen: loads the node given by "index" and shows its title, time, body and images,
 * and plays its video when it has one (full screen in NewsDetailFullScreenPlayerActivity). It marks
 * the article read, opens its comments and shares it; on the way back it hands the list the row
 * ("pos") and the comment count ("cid").
 */
public class NewsDetailVideoActivity extends FragmentActivity {

	/**
	 * Message codes sent from GetData; REQUEST_COMMENTS is the request code for CommentsActivity.
	 */
	private static final int LOAD_OK = 0;
	private static final int NETWORK_BUSY = 34;
	private static final int REQUEST_COMMENTS = 1;
	/**
	 * Captures the src of an <img> tag quoted either way: <img class="x" src="a.jpg"> gives a.jpg.
	 * GetData collects with it, ShowArticle strips with it.
	 */
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)[\"'][^>]*>");

	private AppApiImpl mApi;
	private Handler myHandler;
	private CustomeProgressDialog mLoading;
	private int mIndex;
	private int mPos;
	private int mCommentNumber;
	private String mTitle;
	private String mBody = "";
	private long mCreated;
	private String mVideoUrl;
	private final ArrayList<String> mImages = new ArrayList<String>();
	/**
	 * Set by the first ShowArticle so reloads don't add the images or the video a second time.
	 */
	private boolean mShown = false;

	private TextView mTitleView;
	private TextView mBodyView;
	private Button mCommentsBtn;
	private CustomVideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_article);

		Bundle bundle = getIntent().getExtras();
		// Missing int extras read as 0, so an opener that sends no "commenNumber" starts the
		// button at 0 until the node answers.
		mIndex = bundle.getInt("index");
		mPos = bundle.getInt("pos");
		mCommentNumber = bundle.getInt("commenNumber");
		// A push and the lists put "title", the slideshow and the favourites "tilte".
		mTitle = bundle.getString("title", bundle.getString("tilte"));

		mApi = (AppApiImpl) App.getInstance().getApi();
		// The article counts as read as soon as it opens, before any load succeeds.
		App.getInstance().setRead(mIndex);

		((TextView) findViewById(R.id.screen_title)).setText(R.string.news_article_header);
		findViewById(R.id.screen_return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleView = (TextView) findViewById(R.id.news_article_title);
		mTitleView.setText(mTitle);
		mBodyView = (TextView) findViewById(R.id.news_article_body);
		mCommentsBtn = (Button) findViewById(R.id.news_article_comments);
		mCommentsBtn.setText(getString(R.string.news_article_comments, mCommentNumber));
		mCommentsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailVideoActivity.this, CommentsActivity.class);
				intent.putExtra("commentsId", mIndex);
				startActivityForResult(intent, REQUEST_COMMENTS);
			}
		});
		findViewById(R.id.news_article_share).setOnClickListener(mShareListener);

		myHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Every message ends the loading dialog, whether the load worked or not.
				if (mLoading != null && mLoading.isShowing())
					mLoading.dismiss();
				if (msg.what == LOAD_OK) {
					if (!mShown)
						ShowArticle();
					mCommentsBtn.setText(getString(R.string.news_article_comments, mCommentNumber));
				} else if (msg.what == NETWORK_BUSY && !isFinishing()) {
					new AlertDialog.Builder(NewsDetailVideoActivity.this).setTitle("提示")
							.setMessage("网络繁忙，是否重新加载数据.....？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									loadDataFromURL();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									// Declining leaves the screen; finish() still returns the row
									// and count.
									finish();
								}
							}).create().show();
				}
				return true;
			}
		});

		mLoading = CustomeProgressDialog.show(this, "正在加载中...");
		loadDataFromURL();
	}

	public void loadDataFromURL() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetData();
			}
		}).start();
	}

	/** Runs on a worker thread: reads the node, then hands the main thread LOAD_OK. */
	public void GetData() {
		// A null answer or one without "nid" counts as busy and offers a retry.
		JSONObject node = mApi.httpGetJson(mApi.makeUrl("services/node/" + mIndex + ".json"));
		if (node == null || node.isNull("nid")) {
			myHandler.sendEmptyMessage(NETWORK_BUSY);
			return;
		}
		// Fields the node lacks keep their earlier values: title and comment count fall back to
		// the extras, while created becomes 0.
		mTitle = node.optString("title", mTitle);
		mCreated = node.optLong("created");
		mCommentNumber = node.optInt("comment_count", mCommentNumber);
		JSONObject body = firstValue(node, "body");
		mBody = body == null ? "" : body.optString("value");

		// Cleared first so a reload after the comments does not append the same images twice.
		mImages.clear();
		JSONObject thumb = firstValue(node, "field_news_thumb");
		// The thumbnail, when it has a filename, comes first, then the body's images in page
		// order; its URL is the server's files folder plus the filename.
		if (thumb != null && !thumb.optString("filename").isEmpty())
			mImages.add(mApi.makeUrl("sites/default/files/" + thumb.optString("filename")));
		Matcher m = IMG_SRC.matcher(mBody);
		while (m.find())
			mImages.add(m.group(1));
		// As on the video screens, the playable address is the last '&'-separated part.
		JSONObject video = firstValue(node, "field_video_app");
		if (video != null) {
			String[] parts = video.optString("value").split("&");
			// The last part after splitting on '&': "a&b&c" gives "c"; a value with no '&' is used
			// whole.
			mVideoUrl = parts[parts.length - 1];
		}
		myHandler.sendEmptyMessage(LOAD_OK);
	}

	/** The first item of a Drupal field ({"und":[item, ...]}), or null. */
	private static JSONObject firstValue(JSONObject node, String field) {
		JSONObject f = node.optJSONObject(field);
		// Any missing level (the field, "und", or an empty array) yields null.
		JSONArray und = f == null ? null : f.optJSONArray("und");
		return und == null ? null : und.optJSONObject(0);
	}

	public void ShowArticle() {
		mShown = true;
		mTitleView.setText(mTitle);
		((TextView) findViewById(R.id.news_article_time))
				.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mCreated * 1000)));
		// The images are shown below the text, each opening the image viewer.
		mBodyView.setText(Html.fromHtml(IMG_SRC.matcher(mBody).replaceAll("")).toString().trim());

		LinearLayout imagesLayout = (LinearLayout) findViewById(R.id.news_article_images);
		// All image URLs go to the viewer as one comma-joined string with the tapped index, so the
		// viewer can page through the rest.
		final String urls = TextUtils.join(",", mImages);
		for (int i = 0; i < mImages.size(); i++) {
			ImageView img = new ImageView(this);
			img.setAdjustViewBounds(true);
			img.setPadding(0, Util.dp2px(this, 8), 0, 0);
			final int position = i;
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewsDetailVideoActivity.this, ShowWebImageActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			imagesLayout.addView(img, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			UtilHelp.LoadImageFormUrl(img, mImages.get(i), null);
		}

		// Only a node with field_video_app sets mVideoUrl, so only those get the player.
		if (mVideoUrl != null)
			playVideo();
	}

	/** Plays the video in the page; its full-screen button plays it on in the full-screen player. */
	private void playVideo() {
		FrameLayout container = (FrameLayout) findViewById(R.id.news_article_video);
		container.setVisibility(View.VISIBLE);
		// The anonymous subclass sends the full-screen button to the full-screen player, pausing
		// this copy first and passing the same url and title.
		mVideoView = new CustomVideoView(this, null) {
			@Override
			public void toggleFullScreen() {
				pause();
				Intent intent = new Intent(NewsDetailVideoActivity.this, NewsDetailFullScreenPlayerActivity.class);
				intent.putExtra("url", mVideoUrl);
				intent.putExtra("title", mTitle);
				startActivity(intent);
			}
		};
		container.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		CustomMediaController controller = new CustomMediaController(this);
		controller.setAnchorView(container);
		controller.setOnForwardListener(mShareListener);
		mVideoView.setMediaController(controller);
		mVideoView.setDefaultMediaController(controller);
		mVideoView.setVideoURI(Uri.parse(mVideoUrl));
	}

	private final View.OnClickListener mShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ThirdPartManager.Basic_Info info = new ThirdPartManager.Basic_Info();
			info.title = mTitle;
			String text = mBodyView.getText().toString();
			// The description is the first 50 characters of the shown body text: a 120-character
			// body gives 50, a 30-character one stays whole.
			info.disc = text.length() > 50 ? text.substring(0, 50) : text;
			// An article with a video shares as a video link, otherwise as a web page; the first
			// image, or "", is the thumbnail.
			info.type = mVideoUrl == null ? ThirdPartManager.Url_Type.WebPage : ThirdPartManager.Url_Type.Video;
			info.thumb = mImages.isEmpty() ? "" : mImages.get(0);
			// Every "www" becomes "m", then everything after the last '/' is dropped and
			// "/#/news/" plus the node index appended; index 42 ends in "/#/news/42".
			String server = mApi.getBaseUrl().replace("www", "m");
			info.url = server.substring(0, server.lastIndexOf("/")) + "/#/news/" + mIndex;
			ThirdPartManager.getInstance().Forward(NewsDetailVideoActivity.this, info);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the comments: the count may have grown.
		if (requestCode == REQUEST_COMMENTS)
			loadDataFromURL();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen, including for the full-screen player, pauses the inline video.
		if (mVideoView != null && mVideoView.isPlaying())
			mVideoView.pause();
	}

	/** Every way back hands the list the row and its comment count. */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("cid", mCommentNumber);
		data.putExtra("pos", mPos);
		// RESULT_OK is set on every path: the back button, the cancel in the retry dialog and
		// screen_return_btn alike.
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoading != null && mLoading.isShowing())
			mLoading.dismiss();
		if (mVideoView != null)
			mVideoView.releaseMediaPlayer();
	}
}
