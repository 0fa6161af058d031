/*
 * Sets the title bar from the "name" extra and closes on the return button. It puts a
 * CommWebFragment for the "url" extra into the web container.
 */
package com.norrenia.wscms.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.norrenia.wscms.R;

/**
 * A web page ("url") under a title bar ("name"): the traffic violations page and the list's ads.
 */
public class TrafficActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_activity);

		((TextView) findViewById(R.id.screen_title)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.screen_return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fragment is only added on first creation. After recreation the fragment manager
		// restores it, and adding it again would stack a second page.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.traffic_web_container, CommWebFragment.newInstance(getIntent().getStringExtra("url")))
					.commit();
		}
	}
}
