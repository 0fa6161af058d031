/*
 * Splits the "image_urls" extra into a list of urls and hands it to a ViewPager. The pager's
 * adapter builds one GestureImageView per page and loads that page's url through UtilHelp. A
 * "n/total" counter is kept in step with the selected page. mUrls is set before the adapter is
 * attached, and both the counter and the adapter read it.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.UtilHelp;
import com.norrenia.wscms.util.imgelookup.GestureImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The image viewer: the images of "image_urls" (joined by ','), one per page from "position",
 * each zoomed and moved by touch; a tap closes it.
 */
public class ShowWebImageActivity extends Activity {

	protected List<String> mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_web_image);

		mUrls = getImageUrls(getIntent().getExtras());
		final TextView index = (TextView) findViewById(R.id.show_image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.show_image_pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index.setText((position + 1) + "/" + mUrls.size());
			}
		});
		// "position" defaults to 0. ViewPager clamps a value outside the pages, so the counter
		// below reads getCurrentItem rather than this value.
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// The page listener only fires when the page changes, so the first text is set here. With
		// no urls it stays blank instead of "1/0". With 3 urls and position 1 it reads "2/3".
		index.setText(mUrls.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + mUrls.size());
	}

	/** The urls to show; the lists join them with a trailing ','. */
	protected List<String> getImageUrls(Bundle extras) {
		List<String> urls = new ArrayList<String>();
		// Example: "a.jpg, b.jpg," splits into "a.jpg" and " b.jpg", because split drops the
		// trailing empty piece. Both are then trimmed. An empty piece in the middle, as from ",,",
		// is skipped.
		for (String url : extras.getString("image_urls", "").split(",")) {
			if (!url.trim().isEmpty())
				urls.add(url.trim());
		}
		return urls;
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GestureImageView image = new GestureImageView(ShowWebImageActivity.this);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// A null progress bar means no spinner is shown while the image loads.
			UtilHelp.LoadImageFormUrl(image, mUrls.get(position), null);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
