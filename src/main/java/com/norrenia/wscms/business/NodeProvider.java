/*
 * A content provider backed by SQLite that stores JSON text under a url in a single table. It is
 * addressed through two URI forms: the whole list, and the list followed by one url. A query on a
 * url URI filters by that url, and a URI with several url segments becomes an IN filter over them.
 * Inserts are accepted only on the list URI; they require both url and list values and fill in any
 * missing timestamps. Inserts and updates notify the URI of the affected url, while deletes notify
 * the URI they were called with. Path segments are passed through Uri.encode and SQL-escaped
 * before matching.
 */
package com.norrenia.wscms.business;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.norrenia.wscms.business.Node.NodeList;

import java.util.HashMap;
import java.util.List;

public class NodeProvider extends ContentProvider {

	private static final String TAG = "NodeProvider";
	/**
	 * Match codes returned by sUriMatcher for the list URI and for a single-url URI.
	 */
	private static final int NODESLIST = 2;
	private static final int NODESLIST_URL = 1;
	

	private static final String DATABASE_NAME = "dfsxnode.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Maps each public column to itself, so a query can only name these columns.
	 */
	private static HashMap<String, String> sNodePageProjectionMap;

	private static final UriMatcher sUriMatcher;

	private static final int READ_NODELIST_URL_INDEX = 1;
	private static final int READ_NODELIST_LIST_INDEX = 2;
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(Node.AUTHORITY, "nodeslist",
				NODESLIST);
		// The '*' matches a single segment, so nodeslist/a/b matches neither pattern: query
		// handles it in its default branch, and getType, insert and delete reject it.
		sUriMatcher.addURI(Node.AUTHORITY, "nodeslist/*", NODESLIST_URL);

		sNodePageProjectionMap = new HashMap<String, String>();
		sNodePageProjectionMap.put(NodeList._ID, NodeList._ID);
		sNodePageProjectionMap.put(NodeList.COLUMN_NAME_URL,
				NodeList.COLUMN_NAME_URL);
		sNodePageProjectionMap.put(NodeList.COLUMN_NAME_LIST,
				NodeList.COLUMN_NAME_LIST);

	
		sNodePageProjectionMap.put(NodeList.COLUMN_NAME_CREATE_DATE,
				NodeList.COLUMN_NAME_CREATE_DATE);
		sNodePageProjectionMap.put(NodeList.COLUMN_NAME_MODIFICATION_DATE,
				NodeList.COLUMN_NAME_MODIFICATION_DATE);
	}

	private static final String[] READ_NOTE_PROJECTION = new String[] {
			NodeList._ID, 
			NodeList.COLUMN_NAME_URL, NodeList.COLUMN_NAME_LIST, };

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// The database file is opened or created only on the first getReadableDatabase or
		// getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String orderBy = null;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(NodeList.TABLE_NAME);
		switch (sUriMatcher.match(uri)) {
		case NODESLIST:
			qb.setProjectionMap(sNodePageProjectionMap);
			break;
		case NODESLIST_URL:
		// Single-url URIs and unmatched URIs, including those with several url segments, both come
		// here.
		default:
			qb.setProjectionMap(sNodePageProjectionMap);
			List<String> segments = uri.getPathSegments();
			// With exactly nodeslist plus one url, the query filters on equality with the encoded,
			// escaped url.
			if (segments.size() == 2) {
				String noteId = Uri.encode(segments
						.get(NodeList.NODEPAGE_URL_PATH_POSITION));
				qb.appendWhere(NodeList.COLUMN_NAME_URL + "= " + DatabaseUtils.sqlEscapeString(noteId));
			} else {
				// Builds an IN list from every segment after nodeslist. For example, segments
				// nodeslist, a, b give url IN ('a','b'); a comma is added before each value except
				// the first because i starts at 1.
				String whereSql = NodeList.COLUMN_NAME_URL + " IN (";
				for (int i = NodeList.NODEPAGE_URL_PATH_POSITION; i < segments
						.size(); i++) {
					if (i > 1)
						whereSql += ",";
					whereSql += DatabaseUtils.sqlEscapeString(Uri.encode(segments.get(i)));
				}
				whereSql += ")";
				qb.appendWhere(whereSql);
			}
			break;
	
		}

		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = NodeList.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

				
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
				orderBy);
		// Registers the cursor on the query URI, so a notifyChange on that URI or on a url below
		// it makes loaders requery.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// URIs with several url segments, which query accepts, are rejected here.
		switch (sUriMatcher.match(uri)) {
		case NODESLIST:
			return NodeList.CONTENT_TYPE;

		case NODESLIST_URL:
			return NodeList.CONTENT_ITEM_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri uri_return=null;

		ContentValues values;
		if (initialValues != null) {
			// Working on a copy means the defaults added below never alter the caller's values.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		// Only the list uri accepts inserts
		switch (sUriMatcher.match(uri)) {
		case NODESLIST:
            // Make sure that the fields are all set
            Long now = Long.valueOf(System.currentTimeMillis());
		        if (values.containsKey(NodeList.COLUMN_NAME_CREATE_DATE) == false) {
			       values.put(NodeList.COLUMN_NAME_CREATE_DATE, now);
		        }

		        if (values.containsKey(NodeList.COLUMN_NAME_MODIFICATION_DATE) == false) {
			        values.put(NodeList.COLUMN_NAME_MODIFICATION_DATE, now);
		        }
		        // A missing url or list throws IllegalArgumentException before the database is
		        // touched.
		        if(values.containsKey(NodeList.COLUMN_NAME_URL) == true){
		        	
		        }else{
		        	  throw new IllegalArgumentException("Unknown URI " + uri);
		        }
		        
		        if(values.containsKey(NodeList.COLUMN_NAME_LIST) == true){
		        	
		        }else{
		        	  throw new IllegalArgumentException("Unknown LIST " + uri);
		        }
		    
			
			SQLiteDatabase db =mOpenHelper.getWritableDatabase();
			// Perform the insert.
			long rowId = db.insert(NodeList.TABLE_NAME, NodeList.COLUMN_NAME_LIST, values);
			// If the insert succeeded, then the rowID exists.
			if (rowId > 0) {
				// Creates a URI with the url of the new row appended to it.
				String url = (String) values.get(NodeList.COLUMN_NAME_URL);
				// Notifies the URI of the inserted url, so a cursor registered on that url or on
				// the list URI is refreshed.
				Uri url_uri = Uri.withAppendedPath(NodeList.CONTENT_URI, url);

				
				// Notifies observers registered against this provider that the
				// data
				// changed.
				getContext().getContentResolver().notifyChange(url_uri, null);

				uri_return = url_uri;
			}else{
				 // db.insert returns -1 on failure, which is reported here as an SQLException.
				 throw new SQLException("Failed to insert row into " + uri);
			}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return uri_return;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String finalWhere;

		int count;

		switch (sUriMatcher.match(uri)) {
		case NODESLIST:
			// On the list URI, the caller's where clause alone selects the rows, and a null where
			// deletes every row.
			count = db.delete(NodeList.TABLE_NAME, where, whereArgs);
			break;

		// If the incoming pattern matches a single record
		case NODESLIST_URL:
			// Create a URL from the incoming URI
			String url = Uri.encode(uri.getPathSegments().get(1));
			// Constructs the new WHERE clause from the selectionClause plus the
			// preceding statement.
			finalWhere = NodeList.COLUMN_NAME_URL + " = " + DatabaseUtils.sqlEscapeString(url);

			if (where != null) {
				finalWhere = finalWhere + " AND " + where;
			}

			// Delete the note.
			count = db.delete(NodeList.TABLE_NAME, finalWhere, whereArgs);
			break;

		// if the incoming pattern is invalid, throws an exception.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Sent even when nothing was deleted, and on the incoming URI rather than a per-url URI.
		getContext().getContentResolver().notifyChange(uri, null);

		// Returns the number of deleted records.
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		  int count;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

	

		switch (sUriMatcher.match(uri)) {
		case NODESLIST_URL:
			// Segment 1 is the url, encoded and escaped the same way query does it.
			String url = Uri.encode(uri.getPathSegments().get(NodeList.NODEPAGE_URL_PATH_POSITION));
			String finalWhere = NodeList.COLUMN_NAME_URL + " = " + DatabaseUtils.sqlEscapeString(url);

			if (where != null) {
				finalWhere = finalWhere + " AND " + where;
			}

			count = db.update(NodeList.TABLE_NAME, values, finalWhere, whereArgs);
			break;
		case NODESLIST:
				count = db.update(NodeList.TABLE_NAME, values, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies observers of the uri built from the updated url.
		if(count>0){
			// The notified URI is built from the url in values, not from the request URI.
			String url = (String) values.get(NodeList.COLUMN_NAME_URL);
			 Uri url_uri = Uri.withAppendedPath(NodeList.CONTENT_URI, url);
			 getContext().getContentResolver().notifyChange(url_uri, null);
		}

		// Returns the number of updated rows.
		return count;
	}

	/**
	 * Gives tests in the same package access to the helper and its database.
	 */
	DatabaseHelper getOpenHelperForTest() {
		return mOpenHelper;
	}

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _ID is an INTEGER PRIMARY KEY, which makes it the SQLite rowid that insert returns.
			// The url column has no uniqueness constraint, so a url can appear in more than one
			// row.
			db.execSQL("CREATE TABLE " + NodeList.TABLE_NAME + " ("
					+NodeList._ID
					+ " INTEGER PRIMARY KEY,"
					+ NodeList.COLUMN_NAME_URL + " TEXT,"
					+ NodeList.COLUMN_NAME_LIST+ " TEXT,"
					+NodeList.COLUMN_NAME_CREATE_DATE+ " INTEGER,"
					+ NodeList.COLUMN_NAME_MODIFICATION_DATE 
					+ " INTEGER" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}
	}
}
