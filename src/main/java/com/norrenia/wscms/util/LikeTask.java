/*
 * Background task that sends a like request for one ThumbUp.ActionInfo and reports the result on
 * the main thread. doInBackground runs LikeContent, which checks for a logged-in user, sends the
 * action's type and id to the full URL built by AppApiImpl, and parses the reply with getLikeInfo.
 * Both outcomes go through mHandler, bound to the main looper, so the login dialog, the
 * likeCallBack and the toast run on the UI thread.
 */
package com.norrenia.wscms.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.AppApi;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
import com.norrenia.wscms.ui.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;

//点赞异步任务
public class LikeTask extends AsyncTask<String, String, JSONObject> {
 
	AppApi mApi;
	ThumbUp.ActionInfo maf;
	ThumbUp.LikeInterface mLikeInfterface;
	Context mContext;
 
	/**
	 * af.context must implement ThumbUp.LikeInterface or the cast throws; a Fragment is replaced
	 * by its activity so dialogs and toasts get a Context.
	 */
	LikeTask(ThumbUp.ActionInfo af){
		mApi = App.getInstance().getApi();
		maf = af;
		mLikeInfterface = ((ThumbUp.LikeInterface)af.context);
		if(af.context instanceof Fragment){
			mContext = (((Fragment)af.context).getActivity()) ;
		}else{
			mContext = (Context) af.context;
		}
	}
	
	@Override
	protected void onPreExecute() {
		
	}
 
	@Override
	protected JSONObject doInBackground(String... strings) {
		return LikeContent();
	}
	
	
	public JSONObject LikeContent(){
		JSONObject jo = null;
		
		// Without a user no request is made and null is returned; the handler instead offers to
		// open LoginActivity.
		Account user = App.getInstance().getUser_2();
		if(null==user){
			Message msg = mHandler.obtainMessage(NO_LOGON);
			msg.what=NO_LOGON;  
			mHandler.sendMessage(msg);
		}else{
			try {
				String urlWhole = ((AppApiImpl)mApi).makeUrl(maf.url);
				jo = JsonHelper.requestJson (App.getInstance().getApplicationContext(),urlWhole ,"type",maf.type,"id",maf.id);
			}catch (Exception e) {
	            e.printStackTrace();
	        }	
			// A failed request leaves jo null, so no message is sent and nothing is shown.
			if(null!=jo){
				Message msg = mHandler.obtainMessage(SUCCESS);
				msg.what=SUCCESS;  
				msg.obj = getLikeInfo(jo);
				mHandler.sendMessage(msg);
			}
		}
		return jo;
	}
 
	public void onPostExecute() {
	}
	
	
	private final int NO_LOGON = 0x11;
	private final int SUCCESS = 0x16;
	
	/**
	 * Created as a field when the task is built and tied to the main looper, so messages sent from
	 * the worker thread are handled on the UI thread.
	 */
	Handler mHandler  = new Handler(Looper.getMainLooper(),new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) { 
			if(msg.what==NO_LOGON){
				AlertDialog adig =  new AlertDialog.Builder(mContext)
						   .setTitle("提示")
						   .setMessage("未登录，是否现在登录.....？")
						   .setPositiveButton("确定",new  DialogInterface.OnClickListener() {
						 public  void  onClick(DialogInterface dialog, int  which)    { 
							 Intent intent = new Intent();
							 intent.setClass(mContext, LoginActivity.class);
							 mContext.startActivity(intent);
						} 
						  })
						  .setNegativeButton("取消", new  DialogInterface.OnClickListener() {
							 public  void  onClick(DialogInterface dialog, int  which)    { 
							 //通过点击事件来取消登录
							} 
						   })
				    .create();
				adig.show();
			}else if(msg.what==SUCCESS){  
				mLikeInfterface.likeCallBack((ThumbUp.LikeInfo)msg.obj);
				Toast.makeText(mContext,"点赞成功",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});  
	
	/**
	 * Reads four integers from the result array at indices 0 to 3: likes, dislikes, and the
	 * current user's likes and dislikes; on a parse error any field not yet set stays 0.
	 */
	ThumbUp.LikeInfo  getLikeInfo(JSONObject jo){
		ThumbUp.LikeInfo li = new ThumbUp.LikeInfo();
		try {
			JSONArray jsonOption = jo.getJSONArray("result");
			if(jsonOption!=null){
				 li.likeNum = (int)  jsonOption.get(0);
				 li.dislikeNum= (int)  jsonOption.get(1);
				 li.curUserlikeNum= (int)  jsonOption.get(2);
				 li.curUserdislikeNum= (int)  jsonOption.get(3);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return li;
	}
}
