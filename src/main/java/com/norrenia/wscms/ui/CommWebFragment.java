/*
 * A column page that shows one web page in a WebView created for each view, with JavaScript on and
 * the url taken from the fragment's arguments.
 */
package com.norrenia.wscms.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A column page that shows one web page; links open in the same view.
 */
public class CommWebFragment extends Fragment {
	private static final String KEY_URL = "url";

	/**
	 * The url is stored in the arguments, which the fragment keeps when the system re-creates it.
	 */
	public static CommWebFragment newInstance(String url) {
		CommWebFragment f = new CommWebFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView web = new WebView(inflater.getContext());
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links load inside this view instead of being handed to
		// another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getArguments().getString(KEY_URL));
		return web;
	}
}
