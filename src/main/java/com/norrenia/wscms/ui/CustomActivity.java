/*
 * Hosts a fragment chosen by name from the intent extras under a title bar with a back button. The
 * "className" extra is resolved by reflection, and optional columnType or subIndex extras are
 * passed to it as arguments. Only the first creation adds the fragment.
 */
package com.norrenia.wscms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrenia.wscms.R;

public class CustomActivity extends FragmentActivity {
	private static final String TAG = "CustomActivity";
	Fragment currentFragment;
	String title;
	String className;
	/**
	 * -1 means the extra was absent, and no argument bundle is built for it.
	 */
	int subIndex = -1;
	int columnTYPE = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_column);
		TextView tView = (TextView)findViewById(R.id.custom_title);
		ImageButton Return = (ImageButton)findViewById(R.id.custom_return);
		Return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				CustomActivity.this.finish();
			}
		});
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			tView.setText(title);
			
			className = bundle.getString("className");
			if (bundle.containsKey("columnType")) {
				columnTYPE = bundle.getInt("columnType");
			}
			if (bundle.containsKey("subIndex")) {
				subIndex = bundle.getInt("subIndex");
			}
			
			// the fragment is resolved by name as <package>.ui.<className>Fragment
			try {
				Class<?> fragmentClass = Class.forName(this.getPackageName() + ".ui." + className + "Fragment");
				if (fragmentClass != null) {
				   Object fragmentInstance = fragmentClass.newInstance();
				   currentFragment = (Fragment)fragmentInstance;
				   if (columnTYPE != -1) {
				       Bundle Mbundle = new Bundle();
	                   Mbundle.putInt("columntype", this.columnTYPE);
				       currentFragment.setArguments(Mbundle);
				   } 
				   
				   if(subIndex != -1) {
					   Bundle Mbundle = new Bundle();
					   Mbundle.putInt("subIndex", this.subIndex);
					   currentFragment.setArguments(Mbundle);
				   }

				}
			} catch (Exception exception) {
				// Any reflection failure leaves currentFragment null, so no fragment is added and
				// only the title shows.
				Log.e(TAG, exception.getMessage());
			}
			
			// On re-creation the fragment manager restores the earlier fragment itself, so adding
			// it again would show two.
			if (currentFragment != null && savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currentFragment).commit();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
