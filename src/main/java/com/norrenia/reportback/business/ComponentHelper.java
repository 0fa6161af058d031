/*
 * Sends the given JSON to a URL with the app's current token, parses the reply, and passes each
 * non-empty array among twelve fixed keys to a matching subclass hook, together with the bean
 * given at construction. The bean is the shared state: each hook receives that same object and
 * fills or updates it. Hooks run in the fixed order written in start, one at a time. getContentMap
 * is a helper that hooks can use to turn an array into an id-keyed map of Gson-built objects.
 */
package com.norrenia.reportback.business;

import com.norrenia.core.CoreApp;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.reportback.utils.Uitls;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ComponentHelper<D> {	
	/**
	 * Set once in the constructor and passed unchanged to every hook call.
	 */
	private D bean;
	
	public ComponentHelper(D bean) {
		this.bean = bean;
	}
	
	/**
	 * Returns true only if the request, the error check, parsing and every hook call finish
	 * without an exception. Any exception, including one thrown inside a hook, is printed and
	 * turns into false, but changes made to the bean by hooks that already ran are kept.
	 */
	public  boolean start(String url,JSONObject data){
		try {
			String responses = HttpUtil.execute(url, new HttpParameters(data), CoreApp.getInstance().getCurrentToken());	
			// If this check throws, no hook runs and start returns false.
			Uitls.checkHttpResponseError(responses);
			JSONObject result = new JSONObject(responses);
			// optJSONArray gives null when the key is missing or its value is not an array, so
			// that hook is skipped, just as it is for an empty array.
			JSONArray imgsArray = result.optJSONArray("pictures");
			if(null != imgsArray && imgsArray.length() > 0){
				onSetPictures(bean, imgsArray);
			}			
			JSONArray vidsArray = result.optJSONArray("videos");
			if(null != vidsArray && vidsArray.length() > 0){
				onSetVideos(bean, vidsArray);
			}
			JSONArray audioArray = result.optJSONArray("audios");
			if(null != audioArray && audioArray.length() > 0){
				onSetAudios(bean, audioArray);
			}
			JSONArray liveArray = result.optJSONArray("lives");
			if(null != liveArray && liveArray.length() > 0){
				onSetLives(bean, liveArray);
			}
			JSONArray pictureSetsArray = result.optJSONArray("picturesets");
			if(null != pictureSetsArray && pictureSetsArray.length() > 0){
				onSetPictureSets(bean, pictureSetsArray);
			}
			JSONArray usersArray = result.optJSONArray("users");
			if(null != usersArray && usersArray.length() > 0){
				onSetUsers(bean, usersArray);
			}
			//contents
			JSONArray contentsArray = result.optJSONArray("contents");
			if(null != contentsArray && contentsArray.length() > 0){
				onSetContents(bean, contentsArray);
			}	
			//专题(特别策划)
			JSONArray showArray = result.optJSONArray("shows");
			if(null != showArray && showArray.length() > 0){
				onSetShows(bean, showArray);
			}	
			//问卷
			JSONArray questionnairesArray = result.optJSONArray("questionnaires");
			if(null != questionnairesArray && questionnairesArray.length() > 0){
				onSetQuestionnaires(bean, questionnairesArray);
			}	
			//投票
			JSONArray votesArray = result.optJSONArray("votes");
			if(null != votesArray && votesArray.length() > 0){
				onSetVotes(bean, votesArray);
			}
			//活动
			JSONArray signupsArray = result.optJSONArray("signups");
			if(null != signupsArray && signupsArray.length() > 0){
				onSetSignups(bean, signupsArray);
			}
			//专栏
			JSONArray specialsArray = result.optJSONArray("specials");
			if(null != specialsArray && specialsArray.length() > 0){
				onSetSpecials(bean, specialsArray);
			}
			return true;
		} catch (Exception e) {			
			e.printStackTrace();
			return false;
		}	
	}
	/**
	 * Returns null for a null array, otherwise a new map. Entries whose "id" is missing or 0 are
	 * left out, and a repeated id keeps the later element:
	 * [{"id":5,...},{"id":0,...},{"id":5,...}] gives one entry, 5, built from the third element.
	 */
	public final <T> HashMap<Long,T> getContentMap(JSONArray jsonArray,Class<T> classType){
		HashMap<Long,T> sources = null;
		if(null != jsonArray){	
			sources = new HashMap<>();
			Gson gson = new Gson();
			for(int i=0;i<jsonArray.length();i++){
	    		JSONObject jobj = jsonArray.optJSONObject(i);
	    		T source = gson.fromJson(jobj.toString(), classType);
	    		long id = jobj.optLong("id");
	    		if(id != 0)
	    		   sources.put(id,source);
	    	}
		}
		return sources;
	}
	/**
	 * Each hook is called at most once per start, and only with a non-empty array.
	 */
	public abstract void onSetPictures(D bean,JSONArray source);
	public abstract void onSetVideos(D bean,JSONArray source);
	public abstract void onSetAudios(D bean,JSONArray source);
	public abstract void onSetLives(D bean,JSONArray source);
	public abstract void onSetPictureSets(D bean,JSONArray source);
	public abstract void onSetUsers(D bean,JSONArray source);
	public abstract void onSetContents(D bean,JSONArray source);
	//专题(特别策划)
	public abstract void onSetShows(D bean,JSONArray source);
	//问卷
	public abstract void onSetQuestionnaires(D bean,JSONArray source);
	//投票
	public abstract void onSetVotes(D bean,JSONArray source);
	//报名
	public abstract void onSetSignups(D bean,JSONArray source);
	//专栏
	public abstract void onSetSpecials(D bean,JSONArray source);
	
}
