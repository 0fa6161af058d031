/*
 * Holds the like-action data types and starts a LikeTask for one action. Callers build an
 * ActionInfo with PackActionInfo and pass it to TumbAction; the context they supply must implement
 * LikeInterface, which receives a LikeInfo filled from the server reply.
 */
package com.norrenia.wscms.util;

import android.util.Log;

public class ThumbUp {
	private final static String TAG =" ThumbUp";
	
	enum  ActionType{
		THUMB_UP,
		THUMB_DOWN,
		GET_LIKES,
		GET_UNLIKES
	}

	public interface LikeInterface{
		public void likeCallBack(LikeInfo li);
	}
	
	public static class  LikeInfo{
         int  likeNum;
		 int  dislikeNum;
		 int  curUserlikeNum;
		 int  curUserdislikeNum;
	}
	
    public static class  ActionInfo{
         String url;
		 String  id;
		 String type;
		 Object  context;// 上下文
    }
    
    public static ActionInfo  PackActionInfo(String url,String id,String type,Object  context){
    	ActionInfo  af = new ActionInfo();
    	af.url = url;
    	af.id = id;
    	af.type =type;
    	af.context = context;
    	return af;
    }
    
    /**
     * Exceptions thrown while creating or starting the task, such as a context that does not
     * implement LikeInterface, are logged instead of propagated.
     */
    public static void TumbAction(ActionInfo af){
    	  try{
    		  new LikeTask(af).execute();
    	  }catch(Exception e){
    		    Log.d(TAG, "点赞失败:"+e.getMessage());
    	  }
    }

}
