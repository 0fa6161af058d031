/*
 * Loader callbacks that turn a Bundle into a provider URI, load the rows through a CursorLoader
 * and pass each row's list column, parsed as JSON, to a weakly held callback. There are two
 * callback styles. A dbCallback receives each parsed object along with the append flag and the
 * loader id. A dbCallback2 receives a begin notice carrying the row count, one update per row
 * carrying its url, and an end notice. The constructor used decides which style applies. The id
 * and append values saved by onCreateLoader are reused when the results arrive, so results always
 * carry the values from the most recent onCreateLoader call.
 */
package com.norrenia.wscms.business;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.norrenia.wscms.business.Node.NodeList;
import com.norrenia.wscms.util.CustomeProgressDialog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeLoaderCb implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TAG = "NodeLoaderCb";

	public interface dbCallback {
		public void onFinished(JSONObject json, boolean append, int tag);
	}	
	
	public interface dbCallback2 {
		public void onUpdate(String url, JSONObject json, boolean append);
		public void OnUpdateBegin(int count);
		public void OnUpdateEnd();
	}

	public static final String APPEND_KEY = "append";
	public static final String QUERY_KEY = "query";
	public static final String QUERYLIST_KEY = "querylist";

	WeakReference<dbCallback2> mCallback2;
	WeakReference<dbCallback> mCallback;
	WeakReference<Context> mContext;

	/**
	 * Dismissed and cleared once loading finishes or the loader resets.
	 */
	CustomeProgressDialog mLoading;

	private void endLoading() {
		if (mLoading != null) {
			mLoading.dismiss();
			mLoading = null;
		}
	}

	/**
	 * Sends one result to whichever callback was given at construction. A dbCallback2 receives the
	 * url, and a dbCallback receives the saved loader id. It is called with a null url and null
	 * json to report an empty result.
	 */
	void notifyCall(String url, JSONObject json) {
		if (mCallback2 != null) {
			dbCallback2 adapter = mCallback2.get();
			if (adapter != null)
				adapter.onUpdate(url, json, mAppend);
		} else {
			dbCallback adapter = mCallback.get();
			if (adapter != null)
				adapter.onFinished(json, mAppend, mId);
		}
	}

	public NodeLoaderCb(Context context, dbCallback adapter) {
		mContext = new WeakReference<Context>(context);
		mCallback = new WeakReference<NodeLoaderCb.dbCallback>(adapter);
	}

	public NodeLoaderCb(Context context, dbCallback2 adapter) {
		mContext = new WeakReference<Context>(context);
		mCallback2 = new WeakReference<NodeLoaderCb.dbCallback2>(adapter);
	}

	int mId;
	boolean mAppend;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

		mId = id;
		// QUERY_KEY is used only when the bundle has no QUERYLIST_KEY array.
		String query = bundle.getString(QUERY_KEY);
		mAppend = bundle.getBoolean(APPEND_KEY);
		String[] querylist = bundle.getStringArray(QUERYLIST_KEY);

		Uri uri = null;
		// A single query becomes one segment after nodeslist. In a list, each entry is appended as
		// its own already-encoded segment; for example, {"a","b"} gives the segments nodeslist, a,
		// b, which the provider turns into an IN filter.
		if (querylist == null)
			uri = Uri.withAppendedPath(NodeList.CONTENT_URI, query);
		else {
			Uri temp = Uri.withAppendedPath(NodeList.CONTENT_URI, "");
			Uri.Builder builder = temp.buildUpon();
			for (int i = 0; i < querylist.length; i++) {
				builder.appendEncodedPath(querylist[i]);
			}
			uri = builder.build();
		}

		return new CursorLoader(mContext.get(), uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		 endLoading();
		// A missing or empty cursor produces a single notifyCall with null url and json, and a
		// dbCallback2 then gets no begin or end calls.
		if (data == null||data.getCount()==0) {
			notifyCall(null, null);
		} else {
			int indexTime = data.getColumnIndex(NodeList.COLUMN_NAME_MODIFICATION_DATE);
			int indexUrl = data.getColumnIndex(NodeList.COLUMN_NAME_URL);
			int indexList = data.getColumnIndex(NodeList.COLUMN_NAME_LIST);
			long time;
			String url;
			String list;
			long systime = System.currentTimeMillis();
			dbCallback2 adapter2 = null;
			if (mCallback2 != null)
				adapter2 = mCallback2.get();
			// A dbCallback2 is told the row count before the first row and gets OnUpdateEnd after
			// the last one.
			if (adapter2 != null)
				adapter2.OnUpdateBegin(data.getCount());
			data.moveToFirst();
			do {
				time = data.getLong(indexTime);
				url = data.getString(indexUrl);
				 list = data.getString(indexList);
				// A row whose list text is not valid JSON is printed and skipped, and the
				// remaining rows are still delivered.
				try {
					JSONObject json = new JSONObject(list);
					if (adapter2 != null) {
						adapter2.onUpdate(url, json, mAppend);
					} else if (mCallback != null) {
						dbCallback adapter = mCallback.get();
						if (adapter != null)
							adapter.onFinished(json, mAppend, mId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (data.moveToNext());
			if (adapter2 != null)
				adapter2.OnUpdateEnd();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// No cursor is held here, so the only thing to release is the loading dialog.
		endLoading();
	}

}
