/*
 * Defines the node provider contract that both the provider and the loader callbacks use: the
 * authority, the table and column names, the content URIs and the MIME types.
 */
package com.norrenia.wscms.business;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class Node {
	public static final String AUTHORITY = "com.norrenia.provider.nodes";

	private Node() {
	}

	public static final class NodeList implements BaseColumns {
		private NodeList() {
		}

		public static final String TABLE_NAME = "notespage";

		private static final String SCHEME = "content://";
		private static final String PATH_NOTESLIST = "/nodeslist";

		private static final String PATH_NOTELIST_URL = "/nodeslist/";
		public static final int NODEPAGE_URL_PATH_POSITION = 1;

		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH_NOTESLIST);

		public static final Uri CONTENT_URL_URI_BASE = Uri.parse(SCHEME
				+ AUTHORITY + PATH_NOTELIST_URL);
		public static final Uri CONTENT_URL_URI_PATTERN = Uri.parse(SCHEME
				+ AUTHORITY + PATH_NOTELIST_URL + "/*");

		  public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.dfsx.node";
		 public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.dfsx.node";

		/**
		 * Sorts rows with the newest modification first; the provider applies this when a query
		 * gives no sort order.
		 */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";

		public static final String COLUMN_NAME_URL = "url";
		/**
		 * Column holding JSON text, which the loader callbacks parse into a JSONObject.
		 */
		public static final String COLUMN_NAME_LIST = "list";

		public static final String COLUMN_NAME_CREATE_DATE = "created";
		public static final String COLUMN_NAME_MODIFICATION_DATE = "modified";
	}
}
