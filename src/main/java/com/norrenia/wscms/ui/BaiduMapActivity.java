/*
 * Shows a full-screen map centred on a fixed point at zoom level 14, under a title bar whose
 * return button closes the activity.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.norrenia.wscms.R;

/**
 * The local map (a column of the drawer), centred on Wenshan.
 */
public class BaiduMapActivity extends Activity {

	private static final LatLng WENSHAN = new LatLng(23.3695, 104.2440);

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_activity);

		((TextView) findViewById(R.id.screen_title)).setText(R.string.baidu_map_header);
		findViewById(R.id.screen_return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.baidu_map_view);
		// The centre and the zoom are applied together in a single status update.
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(WENSHAN, 14));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view has to be told of its activity's lifecycle steps. This call, and the ones
		// in onPause and onDestroy, pass each step on to it.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
