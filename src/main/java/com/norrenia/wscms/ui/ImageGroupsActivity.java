package com.norrenia.wscms.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrenia.wscms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery of the news list: the pictures of "thumbs" one per page under the gallery's "title".
 */
public class ImageGroupsActivity extends ShowWebImageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = (TextView) findViewById(R.id.show_image_title);
		title.setText(getIntent().getStringExtra("title"));
		title.setVisibility(View.VISIBLE);
	}

	/** "thumbs" holds one entry per picture, each ended by '&'; an entry's url is its part before ','. */
	@Override
	protected List<String> getImageUrls(Bundle extras) {
		List<String> urls = new ArrayList<String>();
		// For example, "a.jpg,x&b.jpg,y&" gives a.jpg and b.jpg. Empty entries, and a missing
		// "thumbs", give no url.
		for (String entry : extras.getString("thumbs", "").split("&")) {
			String url = entry.split(",")[0].trim();
			if (!url.isEmpty())
				urls.add(url);
		}
		return urls;
	}
}
