package com.norrenia.wscms.ui;

/**
 * The article screen as the favourites, my comments and the messages open it ("index",
 * "commenNumber", "tilte", "pos"): the same screen as NewsDetailVideoActivity.
 */
public class NewsDetailActivity extends NewsDetailVideoActivity {
}
