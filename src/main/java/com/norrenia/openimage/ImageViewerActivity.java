/*
 * Shows a swipeable full-screen gallery built entirely in code. A black FrameLayout holds a
 * ViewPager that fills it, with a counter text laid on top at the bottom centre. The URL array
 * read from the intent is shared by two readers: the pager adapter, which makes and loads one
 * ImageView per page, and showIndex, which the page listener calls whenever a new page is
 * selected.
 */
package com.norrenia.openimage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Full-screen viewer: one page per image URL, starting at the given position, with "n/total"
 * below; a tap on an image closes it.
 */
public class ImageViewerActivity extends Activity {
    static final String KEY_URLS = "com.norrenia.openimage.urls";
    static final String KEY_POSITION = "com.norrenia.openimage.position";

    private String[] urls;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayExtra(KEY_URLS);
        // Clamps the requested page into 0..length-1, so with 3 URLs a position of 7 becomes 2 and
        // a position of -1 becomes 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(KEY_POSITION, 0), urls.length - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        // -1 is MATCH_PARENT for both sides.
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(16);
        // 16dp converted to pixels; at density 2 this gives 32px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        indexText.setPadding(pad, pad, pad, pad);
        // -2 is WRAP_CONTENT. The counter is added after the pager, so it draws on top of the
        // images.
        root.addView(indexText, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(position, false);
        // Setting the current item to the page the pager is already on fires no selection event
        // (for example a start page of 0), so the counter is filled here directly.
        showIndex(position);
    }

    private void showIndex(int position) {
        // The counter is 1-based: position 0 of 5 URLs shows "1/5".
        indexText.setText((position + 1) + "/" + urls.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageViewerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
            // Entries may carry spaces around them, for example after a comma-joined string is
            // split, so each URL is trimmed before it is loaded.
            Glide.with(ImageViewerActivity.this).load(urls[position].trim()).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
