/*
 * Scans MediaStore in two queries. The first builds a map from image id to thumbnail path. The
 * second reads every image row and groups the rows into ImageBucket objects keyed by bucket id, in
 * first-seen order. The result is cached in the singleton until a refresh is asked for, and init
 * must set the ContentResolver before the first scan.
 */
package com.norrenia.wscms.util.upfile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images from MediaStore and groups them by album; the scan is kept until a
 * refresh is asked for.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	/**
	 * Insertion order follows the cursor: rows (1,A),(2,B),(3,A) give bucket A holding images 1
	 * and 3, then bucket B holding 2.
	 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuilt = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null)
			instance = new AlbumHelper();
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuilt)
			buildImagesBucketList();
		// A fresh list is returned on each call, so a caller reordering it leaves the cache
		// intact; the buckets inside it are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext())
				thumbnails.put(cur.getString(0), cur.getString(1));
			cur.close();
		}

		// Cleared before the rescan so that a refresh does not append the same images twice.
		bucketList.clear();
		cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA },
				null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(2);
				// Null when the image has no thumbnail row.
				item.thumbnailPath = thumbnails.get(item.imageId);
				String bucketId = cur.getString(1);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucketList.put(bucketId, bucket);
				}
				bucket.imageList.add(item);
			}
			cur.close();
		}
		// Set even when a query returned null, so an empty result is kept until refresh is true.
		hasBuilt = true;
	}
}
