/*
 * Used as a StringReplaceHelper callback. It turns each img or video tag that REGEX finds into a
 * comment marker for the next queued picture string or video id. The constructor stores the
 * caller's own lists, so each replacement removes the head of that list and the caller sees the
 * lists shrink.
 */
package com.norrenia.reportback.business;

import java.util.ArrayList;

public class ImgVideoReplace implements StringReplaceHelper.ReplaceString{

	/**
	 * Matches "<img src=\"" or "<video src=\"" up to the first following ">".
	 */
	public final static String REGEX = "<(img|video) src=\"[^>]*>";
	private ArrayList<String> images = new ArrayList<>();
	private ArrayList<Long> videos = new ArrayList<>();
	
	public ImgVideoReplace(ArrayList<String> images, ArrayList<Long> videos) {
		this.images = images;
		this.videos = videos;
	}

	@Override
	public String replace(String... replaceString) {
		// Only the first argument is used. With no arguments, the result is null.
		if(null != replaceString && replaceString.length > 0)
			return replaceString(replaceString[0]);
		return null;
	}
	
	private String replaceString(String msg){
		StringBuilder sb = new StringBuilder();		
		// With images ["a.jpg"], the first img tag becomes "<!--PICTURE#a.jpg,0,0-->" and any
		// later img tag becomes "". A tag that starts with neither prefix also becomes "".
		if(msg.startsWith("<img")){ // picture
			if(images.size() == 0){
				return "";
			}
			sb.append("<!--").append("PICTURE").append("#").append(images.get(0)).append(",0,0").append("-->"); 
			images.remove(0);
		}else if(msg.startsWith("<video")){ // video
			if(videos.size() == 0){
				return "";
			}
			sb.append("<!--").append("VIDEO").append("#").append(String.valueOf(videos.get(0))).append(",0,0").append("-->"); 
			videos.remove(0);
		}		
		return sb.toString();
	}

}
