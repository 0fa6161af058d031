/*
 * Exercises NodeProvider through the app's ContentResolver, where each row caches a list's JSON
 * under the URL it was fetched from. A query on the URL base URI with one URL appended must return
 * only that URL's row, while the plain content URI returns every row. Inserts that lack the list
 * column, or that go to a URL item URI with no values, must throw IllegalArgumentException.
 */
package com.norrenia.wscms.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norrenia.wscms.business.Node.NodeList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NodeProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers the provider under its authority so resolver calls reach it; this runs before
        // every test.
        Robolectric.setupContentProvider(NodeProvider.class, Node.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Stores one cached list with the URL it belongs to and returns the provider's answer.
     */
    private Uri insert(String url, String list) {
        ContentValues values = new ContentValues();
        values.put(NodeList.COLUMN_NAME_URL, url);
        values.put(NodeList.COLUMN_NAME_LIST, list);
        return resolver.insert(NodeList.CONTENT_URI, values);
    }

    @Test
    public void cachedListComesBackByItsUrl() {
        // Encoding keeps the whole URL, slashes and query included, as one path segment of the
        // query URI; the URL column holds this encoded form.
        String url = Uri.encode("http://127.0.0.1/services/news.json?page=0");
        insert(url, "[{\"nid\":1}]");
        // A second row, so the URL query must actually filter.
        insert("other", "[]");

        // The encoded URL is appended as the last path segment to select one row.
        Cursor c = resolver.query(Uri.withAppendedPath(NodeList.CONTENT_URL_URI_BASE, url), null, null, null, null);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals(url, c.getString(c.getColumnIndex(NodeList.COLUMN_NAME_URL)));
        assertEquals("[{\"nid\":1}]", c.getString(c.getColumnIndex(NodeList.COLUMN_NAME_LIST)));
        c.close();

        Cursor all = resolver.query(NodeList.CONTENT_URI, null, null, null, null);
        // With no selection the content URI returns both rows.
        assertEquals(2, all.getCount());
        all.close();
    }

    @Test
    public void insertWithoutListIsRefused() {
        ContentValues values = new ContentValues();
        // A URL but no list column.
        values.put(NodeList.COLUMN_NAME_URL, "x");
        try {
            resolver.insert(NodeList.CONTENT_URI, values);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            insert("x", "[]");
            // An insert into a URL item URI with empty values is refused as well.
            resolver.insert(NodeList.CONTENT_URL_URI_BASE.buildUpon().appendPath("x").build(), new ContentValues());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
