package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.PrivateSettingActivity;

public class AboutActivity extends Activity {

	TextView mtailtv;
	Toast mToast;
	/**
	 * Taps since the last reset; the click listener treats 0 as the start of a new burst and
	 * schedules the three-second reset at that moment.
	 */
	int mCounter = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		RelativeLayout commonBra = (RelativeLayout) findViewById(R.id.reserved_bar_layout);
		TextView title = (TextView) commonBra.findViewById(R.id.common_title);
		title.setText("关于");
		ImageButton returnBtn = (ImageButton) commonBra.findViewById(R.id.common_return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout re = (RelativeLayout) commonBra.findViewById(R.id.massages_wake_layout);
		TextView clear = (TextView) commonBra.findViewById(R.id.common_clear_btn);
		// INVISIBLE hides the bar's wake layout and clear button but keeps their space, so the
		// rest of the title bar does not shift.
		re.setVisibility(View.INVISIBLE);
		clear.setVisibility(View.INVISIBLE);
		
		mtailtv = (TextView) findViewById(R.id.about_tail_tv);
		// One Toast is reused, so each tap replaces the shown count instead of queueing another
		// toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		View com = findViewById(R.id.about_company);
		// more than five taps within three seconds open the private settings
		com.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCounter == 0) {
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mCounter = 0;
						}
					}, 3000);
				}
				mCounter++;
				// Taps 1 to 5 show the counts "1" to "5"; tap 6 cancels the toast, resets the
				// count and opens the settings screen, and the timer still pending from tap 1
				// later just sets 0 again.
				if (mCounter > 5) {
					mToast.cancel();
					mCounter = 0;
					Intent tent = new Intent();
					tent.setClass(AboutActivity.this, PrivateSettingActivity.class);
					startActivity(tent);
				} else {
					String text = mCounter +"";
					mToast.setText(text);
					mToast.show();
				}
			}
		});
        // Stays 0 if the package lookup fails, so the tail then reads 1.0.0; a versionCode of 12
        // gives 1.0.12.
        int versionCode = 0;
		try {
			versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		mtailtv.setText("Copyright@  2015 版本号:1.0." + versionCode);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
