/*
 * Fetches a news node's video list and plays the first video in a VideoView. onCreate shows a
 * progress dialog and calls loadDataFromURL, which runs GetData on a new thread. GetData fills
 * videoPlay from the node JSON and then signals myHandlers on the main thread. The handler either
 * starts playback through Uplist or, after a network failure, offers a retry dialog. videoPlay is
 * written by the worker thread and read by Uplist only after the handler message arrives.
 */
package com.norrenia.wscms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivelihoodNewsVideo extends FragmentActivity {
	
	private static final String TAG = "LivelihoodNewsVideo......";
	private VideoView mVideoView;
	/**
	 * Playable URLs taken from the node's field_videos entries, in JSON order; cleared at the
	 * start of each fetch so a retry does not append to an earlier list.
	 */
	private ArrayList<String> videoPlay = new ArrayList<String>();
	private int mIndex;
	private CustomeProgressDialog mLoading;
	private MediaController  mediaController;
	public App mApp;
	public AppApiImpl mApi;
	/**
	 * Handler message code for a failed HTTP request; 0 is the code for a finished fetch, whether
	 * or not any URL was found.
	 */
	private final int NETWORK_BUSY = 34;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livelihood_ynews_video);
		mVideoView = (VideoView) findViewById(R.id.livelihood_news_video_player);
		// Node id used in the request path; the launching intent must carry extras, and a missing
		// "index" key reads as 0.
		mIndex = this.getIntent().getExtras().getInt("index");
		mApi = (AppApiImpl) App.getInstance().getApi();
		mediaController =new MediaController(this);    
		mediaController.setAnchorView(mVideoView);
		mediaController.setMediaPlayer(mVideoView);
		// Stays up until the handler gets message 0, the user cancels the retry dialog, playback
		// reports an error, or the activity is destroyed.
		mLoading = CustomeProgressDialog
				.show(LivelihoodNewsVideo.this, "视频正在加载中...");
		loadDataFromURL();
			   
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and dialogs even though the messages are sent from the worker thread in
	 * GetData.
	 */
	private Handler myHandlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		
			if (msg.what == 0 ) {
				if (mLoading != null && mLoading.isShowing()) {
					mLoading.dismiss();
				}	
				if(LivelihoodNewsVideo.this != null){
					Uplist();	
				}
			} else if (msg.what == NETWORK_BUSY) {
				if(!LivelihoodNewsVideo.this.isFinishing()){
					// Guarded by isFinishing so the dialog is not shown for an activity that is
					// already closing.
					AlertDialog adig = new AlertDialog.Builder(
							LivelihoodNewsVideo.this)
							.setTitle("提示")
							.setMessage("网络繁忙，是否重新加载数据.....？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Retries the whole fetch; the loading dialog is still
											// showing from the first attempt.
											loadDataFromURL();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											if (mLoading != null
													&& mLoading.isShowing()) {
												mLoading.dismiss();
											}
											dialog.cancel();
											LivelihoodNewsVideo.this.finish();
										}
									}).create();
					adig.show();
				}
			}
		}
	};
	public void GetData(){
		
	    
		videoPlay.clear();
		InputStream inputStream = null;
		try {
			Log.e("LivelihoodNewsVideo==",Long.toString(mIndex) + "");
                // On failure the method stops here and reports NETWORK_BUSY instead of 0, so the
                // retry dialog appears rather than Uplist.
                inputStream = mApi.httpGet(mApi.makeUrl("news_api/node/"+ Long.toString(mIndex)+ ".json"));      
		} catch (ApiException e) {
			e.printStackTrace();
			myHandlers.sendEmptyMessage(NETWORK_BUSY);
			return;
		}
		JSONObject jsonObject = null;
		try {
			// If parsing fails jsonObject stays null; the lookup below then throws, is caught, and
			// message 0 is still sent with an empty list, so Uplist shows a toast and closes the
			// activity.
			jsonObject = mApi.jsonParse(inputStream);
		}catch(ApiException e){
			e.printStackTrace();
		} 
		
		
		try {	
			JSONArray result = jsonObject.getJSONObject("field_videos").getJSONArray("und");
		
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {	
					// the playable address is the last '&'-separated part of the uri
					String[] arry = ((JSONObject) result.get(i)).getString("uri").split("&");
					int nCount = arry.length;
					// For a uri "a&b&c" split gives three parts and index 2 picks "c"; a uri with
					// no '&' yields the whole string.
					String url = arry[nCount-1];
					videoPlay.add(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Sent on every path that gets past the HTTP request, including JSON errors.
		myHandlers.sendEmptyMessage(0);
		
	}
	public void Uplist(){
		if(!videoPlay.isEmpty()){
		// Playback takes only videoPlay's first entry.
		String url = videoPlay.get(0); 
		Log.e("hy===url==",url);
		Uri uri = Uri.parse(url);
		mVideoView.setVideoURI(uri);	
		mVideoView.setMediaController(mediaController);
		mVideoView.requestFocus();	
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e("LivelihoodNewsVideo","==onPrepared==");
				// Playback starts only once the player has prepared the stream.
				mVideoView.start();
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("LivelihoodNewsVideo","==onComplate==");
				
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mLoading != null && mLoading.isShowing()) {
					mLoading.dismiss();
				}	
				// Returning false leaves the error to VideoView's default handling after hiding
				// the loading dialog.
				return false;
			}
		});
		}else{
			Toast.makeText(this, "未加载到视频内容", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void loadDataFromURL() {
		new Thread(new Runnable() {

			@Override
			public void run() {			
				GetData();
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}	
	}

}
