/*
 * Lists the play records kept for the signed-in user and opens the full-screen player for the one
 * tapped.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.util.UtilHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's play history, newest first; a row plays its video again.
 */
public class MyPlayHistoryActivity extends Activity {

	/**
	 * Starts empty so the list, its adapter and the empty view work when nobody is signed in.
	 */
	private List<singleRecord> mRecords = new ArrayList<singleRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_history);

		((TextView) findViewById(R.id.screen_title)).setText(R.string.play_history_header);
		findViewById(R.id.screen_return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Records are kept only for a signed-in user, under the user's id.
		Account user = App.getInstance().getUser_2();
		if (user != null)
			mRecords = App.getInstance().getPlayRecords().getRecords(String.valueOf(user.id));

		ListView list = (ListView) findViewById(R.id.play_history_list);
		// The empty view shows whenever mRecords is empty, signed-out included.
		list.setEmptyView(findViewById(R.id.play_history_empty));
		list.setAdapter(new HistoryAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match mRecords because the adapter reads the same list; the record's
				// channelName becomes the player's title.
				singleRecord record = mRecords.get(position);
				Intent intent = new Intent(MyPlayHistoryActivity.this, NewsDetailFullScreenPlayerActivity.class);
				intent.putExtra("url", record.url);
				intent.putExtra("title", record.channelName);
				startActivity(intent);
			}
		});
	}

	private class HistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The record's own id is used as the row id, not the position.
			return mRecords.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and both the name and the thumbnail are set again for each
			// row.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.play_history_item, parent, false);
			singleRecord record = mRecords.get(position);
			((TextView) view.findViewById(R.id.play_history_name)).setText(record.channelName);
			UtilHelp.LoadNewsThumebImage((ImageView) view.findViewById(R.id.play_history_thumb), record.thumb, null);
			return view;
		}
	}
}
