package com.norrenia.wscms.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.MainGridGroup;

/**
 * The home grid of channels (MainGridGroup); a cell opens the columns at that channel.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The grid is found in this layout, so initGridView has to come after it.
		setContentView(R.layout.main_activity);
		((MainGridGroup) findViewById(R.id.main_grid)).initGridView();
	}
}
