/*
 * Plays one on-demand video, chosen by the "index" extra, and shows its title, summary, favourite
 * button and comments. onCreate sets up the player and its controller, shows a loading dialog,
 * adds the comments fragment and starts loadDataFromURL. GetData then runs on a worker thread: it
 * reads the video node, fills videoPlay, mTitle and mSummary, and posts to myHandlers. On the main
 * thread the handler calls Uplist, which sets the video URI and saves a play record, and the
 * prepared listener starts playback. Comments are posted by SyncPostCommentsTask, which reports
 * login prompts and success back through the same handler.
 */
package com.norrenia.wscms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.norrenia.wscms.util.upfile.ClipFavorites;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandVideoActivity extends FragmentActivity{
	private static final String TAG = "DemandVideoActivity......";
	public App mApp;
	private int mIndex;
	public AppApiImpl mApi;
	private TextView mCommentAmount;
	private CustomeProgressDialog mLoading = null;
	private CustomVideoView mVideoView;
	private CustomMediaController mediaController;  
	/**
	 * GetData sends this code when the HTTP request throws, and the handler then offers a retry or
	 * closes the screen.
	 */
	private final int NETWORK_BUSY = 34;
	/**
	 * Both start as layout constants but onCreate replaces them with the screen width and a 16:9
	 * height before they are used.
	 */
	int  mWidth = -1;//LayoutParams.FILL_PARENT;
	int mHeight = -2;//LayoutParams.WRAP_CONTENT;
	/**
	 * A message with this code must carry a non-null obj, because the handler calls toString on it
	 * for the toast text.
	 */
	private final int TOAST_MSG = 22;
	private final int commentInitalDone = 33;
	private String mTitle;
	private String mSummary;
	private String mType;
	private ImageView mFavBtn;
	
	private String mSource;
	private ImageView mLikeBtn;
	private ImageView mShareBtn;
	private EditText mTxtContent;
	/**
	 * postCommendContent sends this code when no user is signed in, and the handler then offers to
	 * open LoginActivity.
	 */
	private static final int NO_LOGON = 17;
	private static final int COMMEND_SUCESS = 44;
	/**
	 * Set to true when a post starts and reset in onPostExecute, so taps on the post button are
	 * ignored while a comment is being sent.
	 */
	private Boolean misUploading = false;
	private TextView mPostCommentBtn;
	private ImageView mStretchBtn;
	/**
	 * Starts true, so the first tap on the stretch button hides the summary zone.
	 */
	private Boolean misStretch = true;
	/**
	 * Flipped on each tap, and only the change to true starts a favourite request.
	 */
	private Boolean misFaved = false;
	private Boolean misLiked = false;
	private LinearLayout mSummaryZone;
	private String mThumb;
	private VideoCommentsFragment mvc; 
	private float mRate;
	ViewGroup mAnchor;
	/**
	 * Created while the activity is being built, so it uses the main looper and runs worker-thread
	 * messages on the UI thread.
	 */
	private Handler myHandlers = new Handler(){ 
        public void handleMessage(Message  msg){ 
             // What 0 is sent from GetData on a worker thread once the node was read; the view
             // work is done here on the main thread.
             if ( msg.what == 0){//设置视频的路径
            	 if (mLoading != null && mLoading.isShowing()){ 
            		 mLoading.dismiss();
            	 }
            	 Uplist();
             } else if (msg.what == NETWORK_BUSY && !DemandVideoActivity.this.isFinishing()) {//网络繁忙
            	 AlertDialog adig = new AlertDialog.Builder(DemandVideoActivity.this).setTitle("提示").setMessage("网络繁忙，是否重新加载数据.....？")
            			 	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			 		public void onClick(DialogInterface dialog, int which) {
            			 			// The loading dialog is still showing on this path, and the
            			 			// next what 0 message closes it.
            			 			loadDataFromURL();
            			 		}
            			 	}).setNegativeButton("取消", 
            			 		new DialogInterface.OnClickListener() {
			 		public void onClick(DialogInterface dialog, int which) {
			 			if (mLoading != null && mLoading.isShowing()){ 
		            		 mLoading.dismiss();
		            	}
			 			dialog.cancel();
			 			// Declining the retry closes the loading dialog and leaves the screen.
			 			finish();
			 		}//关闭alert对话框架
            	 })
            	 .create();//创建对话框
            	 adig.show();
            }else if (msg.what == NO_LOGON && !DemandVideoActivity.this.isFinishing()) {
           	 	AlertDialog adig = new AlertDialog.Builder(DemandVideoActivity.this).setTitle("提示").setMessage("未登录，是否现在登录.....？")
           			 	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
           			 		public void onClick(DialogInterface dialog, int which) {
           			 			Intent intent = new Intent();
       		    				intent.setClass(DemandVideoActivity.this, LoginActivity.class);
       		    				startActivity(intent);
           			 		}
           			 	}).setNegativeButton("取消", 
           			 		new DialogInterface.OnClickListener() {
	 		public void onClick(DialogInterface dialog, int which) {
	 		}//关闭alert对话框架
           	 })
           	 .create();//创建对话框
           	 adig.show();
             }else if (msg.what == COMMEND_SUCESS) {
            	 Toast.makeText(DemandVideoActivity.this, "评论提交成功！！！", Toast.LENGTH_SHORT).show();
            	 // Reloads the fragment's list so the new comment appears.
            	 mvc.UpdateCommentList();
             }else if (msg.what == TOAST_MSG) {
            	 Toast.makeText(DemandVideoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
             }
       }
       
    };
    
	/**
	 * The null check covers calls that come before onCreate has found the count view.
	 */
	public void UpdateCommentCount(int count) {
		if (mCommentAmount != null) {
			mCommentAmount.setText(String.valueOf(count));
		}
	}
	/**
	 * Cleared and filled by GetData on the worker thread, then read by Uplist only after the what
	 * 0 message.
	 */
	private ArrayList<String> videoPlay = new ArrayList<String>();
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //leave full-screen mode and keep the status bar shown
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
			        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        setContentView(R.layout.demand_vedio_player);
	        mVideoView =(CustomVideoView) findViewById(R.id.demand_video_player);
	        Bundle bundle = this.getIntent().getExtras();
	        // The same id is used to fetch the node, as the fragment's videoId, as the comment nid
	        // and in the play record.
	        mIndex = bundle.getInt("index");
	        mThumb = bundle.getString("thumb");
	        mApi = (AppApiImpl) App.getInstance().getApi();
	        mediaController = new CustomMediaController(this);  
	        mAnchor = (ViewGroup) findViewById(R.id.videoSurfaceContainer);  
	        mediaController.setAnchorView(mAnchor);  
	          
	        mediaController.setMediaPlayer(mVideoView);  
	        mVideoView.setMediaController(mediaController);  
	        mVideoView.setDefaultMediaController(mediaController);  
	        mVideoView.requestFocus();  
	        DisplayMetrics metrics = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		mWidth = metrics.widthPixels;
    		// The height is 9/16 of the width, for example 1080 * 0.5625 = 607.5, which the cast
    		// truncates to 607.
    		float fheight = mWidth * 0.5625f; 
    		mHeight = (int)fheight;
	        mVideoView.setDimensions(mWidth, mHeight);
	        // mLoading is assigned further down in onCreate, but the URI is only set after the
	        // fetch, so the dialog exists by the time this listener runs.
	        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  
                @Override  
                public void onPrepared(MediaPlayer mp) {  
               	 	mLoading.dismiss();
   	    		 	mVideoView.start();
                }  
                  
            }); 
	        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            @Override  
	            public void onCompletion(MediaPlayer mp) {  
	               Log.e("DemandVideo", "==onComplate==");  
	            }  
	        });  
	        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {  
	            @Override  
	            public boolean onError(MediaPlayer mp, int what, int extra) {  
		            	if (mLoading != null && mLoading.isShowing()){ 
		            		mLoading.dismiss();
		            	}
		            	Toast.makeText(DemandVideoActivity.this, "play failed", Toast.LENGTH_LONG).show();
		                // Returning false marks the error as not handled by this listener.
		                return false;
	            }  
	        });  
            // Closed by the what 0 message, a playback error, the prepared listener, a declined
            // retry or onDestroy.
            mLoading = CustomeProgressDialog.show(this, "视频正在加载中...");
            
            // Create the comments fragment and add it to its container.
            mvc = new VideoCommentsFragment();
            Bundle args = new Bundle();
            args.putInt("videoId", mIndex);
            mvc.setArguments(args);
            getSupportFragmentManager().beginTransaction().
            		add(R.id.Comments_container, mvc).commit();
            
            loadDataFromURL();
            mTxtContent = (EditText) findViewById(R.id.comments_comment_edit);
            mCommentAmount = (TextView) findViewById(R.id.comment_amount);
            mPostCommentBtn = (TextView)findViewById(R.id.comments_comment_collect);
            mPostCommentBtn.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				
    				if (misUploading == false) {
    					String comment = mTxtContent.getText().toString();
    					// Empty text is not sent, but text made only of spaces is.
    					if (!comment.isEmpty()) {
    						// The field is cleared before the task starts, and the text travels in
    						// the task.
    						mTxtContent.setText("");
    						new SyncPostCommentsTask(mIndex, comment, false).execute();
    					}
    				}
    			}
   
    		});
            
           mStretchBtn = (ImageView)findViewById(R.id.video_summary_stretch);
           mSummaryZone = (LinearLayout)findViewById(R.id.Content_Summary_Zone);
           mStretchBtn.setOnClickListener(new View.OnClickListener(){
        	   @Override
        	   public void onClick(View v) {
        		   misStretch =!misStretch;
        		   if (misStretch) {
        			   mSummaryZone.setVisibility(View.VISIBLE);
        			   mStretchBtn.setBackgroundResource(R.drawable.expand);
        		   } else {
        			   mSummaryZone.setVisibility(View.GONE);
        			   mStretchBtn.setBackgroundResource(R.drawable.contract);
        		   }
        	   }
        	   
           });
           
           mFavBtn = (ImageView)findViewById(R.id.demand_video_fav);
           mFavBtn.setOnClickListener(new View.OnClickListener(){

        	   @Override
        	   public void onClick(View v) {
        		   // Turning the favourite off only changes the icon, and no request is made.
        		   misFaved = !misFaved;
        		   if (misFaved) {
        			   mFavBtn.setBackgroundResource(R.drawable.video_faved);
        			   new Thread(new Runnable() {
      						public void run() {
      							String TypeTxt = "视频";
      							ClipFavorites.FavriteClip(DemandVideoActivity.this, myHandlers, mIndex, TypeTxt);
      						
      				     }
      			     }).start();
        		   } else {
        			   mFavBtn.setBackgroundResource(R.drawable.video_fav);
        		   }
        	   }
           });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    	super.onConfigurationChanged(newConfig);
    }
    
	@Override
	public void onBackPressed() {
		// Back first leaves full-screen playback, and only a second press leaves the activity.
		if (mVideoView.isFullScreen()) {
			mVideoView.toggleFullScreen();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs on the thread started by loadDataFromURL, for example id 57 requests
	 * "news_api/node/57.json".
	 */
	public void GetData() {

		videoPlay.clear();
		InputStream inputStream = null;

		try {
			inputStream = mApi.httpGet(mApi.makeUrl("news_api/node/"
					+ Long.toString(mIndex) + ".json"));
		} catch (ApiException e1) {
			e1.printStackTrace();
			myHandlers.sendEmptyMessage(NETWORK_BUSY);
			// Returns without sending what 0, so the loading dialog stays up behind the retry
			// prompt.
			return;
		}
		JSONObject jsonObject = null;
		try {
			// A parse failure is only logged here.
			jsonObject = mApi.jsonParse(inputStream);
		} catch (ApiException e1) {
			e1.printStackTrace();
		}

		try {
			JSONArray result = jsonObject
					.getJSONObject("field_video_app")
					.getJSONArray("und");
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					// Only the text after the last "&" is kept, so "a&b&c" gives "c", and a value
					// with no "&" is kept whole.
					String arry[] = ((JSONObject) result.get(i))
							.getString("value").split("&");
					int nCount = arry.length;
					String url = arry[nCount -1 ];
					videoPlay.add(url);
				}
			}
			// The intro is optional, but a missing video field, title or type throws, and the
			// catch below skips the rest of the parsing while keeping any URLs already added.
			JSONObject intro = jsonObject.optJSONObject("field_video_intro");
			if (intro != null) {
				JSONArray intro_result = intro.getJSONArray("und");
				if (intro_result != null) {
					// Only the first intro entry is used as the summary.
					mSummary = ((JSONObject) intro_result.get(0))
							.getString("value");
				}
			}
			mTitle = jsonObject.getString("title");
			mType = jsonObject.getString("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
			
			// Sent with or without a URL, so the loading dialog closes and an empty list says so.
			myHandlers.sendEmptyMessage(0);
	}
	
	/**
	 * Runs on the main thread and plays only the first URL, and any further entries are ignored.
	 */
	public void Uplist() {
		if (!videoPlay.isEmpty()) {
			String str = videoPlay.get(0);

			Log.e("hy===url==", str);
			Uri ril = Uri.parse(str);
			TextView VideoSummary = (TextView)findViewById(R.id.video_summary);
			VideoSummary.setText(mSummary);
			TextView VideoTitle = (TextView)findViewById(R.id.video_title);
			VideoTitle.setText(mTitle);
			mVideoView.initVideoTopCtrl(mTitle);
			mVideoView.setVideoURI(ril);
			singleRecord sr = new singleRecord();
			sr.id = mIndex;
			sr.url = str;
			sr.channelName = mTitle;
			sr.thumb = mThumb;

           // A play record is only saved for a signed-in user, keyed by the user id as a string.
           Account curUser = App.getInstance().getUser_2();
		    if (curUser != null){
				
				PlayRecords playRecords  = App.getInstance().getPlayRecords();
				playRecords.AppendRecord(String.valueOf(App.getInstance().getUser_2().id),sr);
			}
		
		}else {
			// An empty list means nothing could be played, so the screen closes after the toast.
			Toast.makeText(DemandVideoActivity.this, "未加载到视频内容", Toast.LENGTH_LONG).show();
			DemandVideoActivity.this.finish();
		}
	}
	public void loadDataFromURL() {
		// Each call starts a new thread, so a retry fetches the node again from scratch.
		new Thread(new Runnable() {
			   public void run() {
				 GetData();
			     }
		     }).start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog so its window does not outlive the activity.
		if (mLoading != null && mLoading.isShowing()){ 
    		 mLoading.dismiss();
    	}
	}
	protected class SyncPostCommentsTask
			extends
			AsyncTask<String, String, Boolean> {

		private long mBaseId;
		private boolean bshowProcessBar = true;
		int mCommendId;
		String mComment;

		SyncPostCommentsTask(int CommendId, String Commnet, boolean showProcessBar) {
			this.mCommendId = CommendId;
			mComment = Commnet;
			this.bshowProcessBar = showProcessBar;
		}

		/**
		 * Runs in doInBackground and nests the comment text under comment_body and und, next to
		 * the node id as nid.
		 */
		public Boolean postCommendContent() {
			misUploading = true;
			JSONObject obj = UtilHelp.getJsonObject("", "");
			try {
				JSONObject arrObj = UtilHelp.getJsonObject("", "");
				JSONArray arrays = new JSONArray();
				JSONObject item = UtilHelp.getJsonObject("value", mComment);
				arrays.put(item);
				arrObj.put("und", arrays);
				obj.put("comment_body", arrObj);
				obj.put("nid", mCommendId);
				String ss = obj.toString();
				Log.e("commend", ss);
				// The user is checked only after the body is built, and a missing user gives the
				// login prompt instead of a request.
				Account user = App.getInstance().getUser_2();
				if (user != null) {
					try {
						Log.d("postCommendContent======", JsonHelper
								.jsonParse(
										JsonHelper.httpPost(
												DemandVideoActivity.this,
												mApi.makeUrl("services/comment"),
												obj)).toString());
					} catch (Exception e1) {
						// A failed request is only logged, and no success message follows.
						e1.printStackTrace();
						return false;
					}
				} else {
					Message msg = myHandlers.obtainMessage(NO_LOGON);
					msg.what = NO_LOGON;
					 myHandlers.sendMessage(msg);  
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

			 // Reached after a completed post by a signed-in user, and the success toast and
			 // list refresh follow.
			 Message msg = myHandlers.obtainMessage(COMMEND_SUCESS);
			 msg.what = COMMEND_SUCESS; 
			 myHandlers.sendMessage(msg); 			
			return true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return postCommendContent();
		}
		
		@Override
		public void onPostExecute(Boolean rs) {
			// Runs on the main thread after every outcome, including failures, so the post button
			// works again.
			misUploading = false;
		}
	}
}
