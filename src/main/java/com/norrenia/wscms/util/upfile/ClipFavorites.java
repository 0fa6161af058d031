package com.norrenia.wscms.util.upfile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrenia.wscms.App;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a node to the signed-in user's favourites on the server (the "favorites" flag). Runs the
 * requests on the calling thread, so it is called from a worker thread, and reports through the
 * caller's handler: NO_LOGON without a signed-in user, else TOAST_MSG with the text to show.
 */
public class ClipFavorites {
	private static final int NO_LOGON = 17;
	private static final int TOAST_MSG = 22;

	public static void FavriteClip(Context context, Handler handler, int nid, String typeText) {
		Account user = App.getInstance().getUser_2();
		if (user == null) {
			Message msg = handler.obtainMessage(NO_LOGON);
			msg.obj = "请先登录！！！！";
			handler.sendMessage(msg);
			return;
		}
		AppApiImpl api = (AppApiImpl) App.getInstance().getApi();
		String text;
		try {
			JSONObject obj = new JSONObject();
			obj.put("flag_name", "favorites");
			obj.put("entity_id", nid);
			obj.put("uid", user.id);
			JSONArray flagged = JsonHelper.jsonParse(JsonHelper.httpPost(context,
					api.makeUrl("services/flag/is_flagged"), obj)).getJSONArray("result");
			// It asks first so a saved node is not flagged twice. An empty result counts as not
			// flagged.
			if (flagged.length() > 0 && flagged.getBoolean(0)) {
				text = "该" + typeText + "已被收藏！";
			} else {
				// The same body plus action=flag is reused for the flagging call.
				obj.put("action", "flag");
				JSONArray done = JsonHelper.jsonParse(JsonHelper.httpPost(context,
						api.makeUrl("services/flag/flag.json"), obj)).getJSONArray("result");
				text = done.length() > 0 && done.getBoolean(0) ? typeText + "收藏成功！" : typeText + "收藏失败！";
			}
		} catch (Exception e) {
			text = typeText + "收藏失败！";
		}
		Message msg = handler.obtainMessage(TOAST_MSG);
		msg.obj = text;
		handler.sendMessage(msg);
	}
}
