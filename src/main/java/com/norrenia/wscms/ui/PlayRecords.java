package com.norrenia.wscms.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each user's play history, newest first, kept in memory and saved to the "PlayRecords"
 * preferences under the user's id.
 */
public class PlayRecords {

	private final Context mContext;
	private final Map<String, List<singleRecord>> mRecords = new HashMap<String, List<singleRecord>>();

	public PlayRecords(Context context) {
		mContext = context;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences("PlayRecords", Context.MODE_PRIVATE);
	}

	/** A user's records, read from the preferences the first time they are asked for. */
	private List<singleRecord> records(String uid) {
		List<singleRecord> list = mRecords.get(uid);
		if (list == null) {
			list = new ArrayList<singleRecord>();
			// The empty list goes into the map before the read. ReadFromReference calls
			// records(uid) itself, finds this list and fills it, instead of recursing.
			mRecords.put(uid, list);
			ReadFromReference(uid);
		}
		return list;
	}

	public synchronized List<singleRecord> getRecords(String uid) {
		// This is a copy, so callers can iterate or change it without holding the lock or touching
		// the stored history.
		return new ArrayList<singleRecord>(records(uid));
	}

	/** A video played again moves to the front; the records are saved at once, so a read keeps it. */
	public synchronized void AppendRecord(String uid, singleRecord record) {
		List<singleRecord> list = records(uid);
		// Walks backwards so removing an entry does not skip the next one. Every earlier record
		// with the same id goes, not just the first.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).id == record.id)
				list.remove(i);
		}
		list.add(0, record);
		SaveToReference(uid);
	}

	public synchronized void SaveToReference(String uid) {
		JSONArray array = new JSONArray();
		try {
			for (singleRecord r : records(uid)) {
				JSONObject o = new JSONObject();
				o.put("id", r.id);
				o.put("url", r.url);
				o.put("channelName", r.channelName);
				o.put("thumb", r.thumb);
				array.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSONException, the records converted so far are still written.
		prefs().edit().putString(uid, array.toString()).commit();
	}

	public synchronized void ReadFromReference(String uid) {
		List<singleRecord> list = records(uid);
		// Cleared first, so a read replaces the history in memory instead of adding to it.
		list.clear();
		try {
			// A user with nothing saved reads as "[]", an empty history. A record without an int
			// "id" ends the read there, and the records before it are kept.
			JSONArray array = new JSONArray(prefs().getString(uid, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				singleRecord r = new singleRecord();
				r.id = o.getInt("id");
				r.url = o.optString("url");
				r.channelName = o.optString("channelName");
				r.thumb = o.optString("thumb");
				list.add(r);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
