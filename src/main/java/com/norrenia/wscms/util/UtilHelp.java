package com.norrenia.wscms.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Helpers shared by the screens: image fields of the server's JSON, image loading, dates, sizes.
 */
public class UtilHelp {

	/** A file read for upload: base64 text and byte count. */
	public static class fileEntry {
		public String str;
		public int nsize;
	}

	private static String attribute(String html, String name) {
		if (html == null)
			return "";
		// Takes the first match with a quoted value. For <img src="a.jpg" width='300'> it gives
		// "a.jpg" and "300". An unquoted width=300 gives "".
		Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(html);
		return m.find() ? m.group(1) : "";
	}

	/**
	 * The image url of an image field: the src of an &lt;img&gt; snippet, or the value itself when
	 * it is a url; "" when there is none.
	 */
	public static String getImagePath(String field) {
		if (field == null)
			return "";
		String src = attribute(field, "src");
		// A field without a src counts as an image only when it starts with "http".
		if (src.isEmpty())
			src = field.trim().startsWith("http") ? field.trim() : "";
		return src;
	}

	public static int getImageWidth(String field) {
		return toInt(attribute(field, "width"));
	}

	public static int getImageHeight(String field) {
		return toInt(attribute(field, "height"));
	}

	private static int toInt(String s) {
		try {
			// A missing or non-numeric size gives 0, for example for width="auto".
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The srcs of the &lt;img&gt; tags of an XML fragment, joined by ','. */
	public static String parseXMLAndStoreIt(XmlPullParser parser) {
		StringBuilder out = new StringBuilder();
		try {
			// A parse error stops the walk, and the srcs found so far are still returned.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "img".equalsIgnoreCase(parser.getName())) {
					String src = parser.getAttributeValue(null, "src");
					if (src != null && !src.isEmpty()) {
						// Commas go between srcs, never after the last one, and empty srcs are
						// skipped.
						if (out.length() > 0)
							out.append(',');
						out.append(src);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	private static com.nostra13.universalimageloader.core.ImageLoader loader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Set up with defaults on first use, from the application context so no activity is held.
		// A loader already set up keeps its own setup.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		return loader;
	}

	private static DisplayImageOptions.Builder options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	private static void display(ImageView view, String url, DisplayImageOptions options, final ProgressBar bar) {
		if (bar != null)
			bar.setVisibility(View.VISIBLE);
		loader(view.getContext()).displayImage(url, view, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				if (bar != null)
					bar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				if (bar != null)
					bar.setVisibility(View.GONE);
			}
		});
	}

	/** Loads the image into the view, showing the progress bar (may be null) until it is done. */
	public static void LoadImageFormUrl(ImageView view, String url, ProgressBar bar) {
		display(view, url, options().build(), bar);
	}

	/** A list thumbnail; the default bitmap (may be null) shows while it loads or when it fails. */
	public static void LoadNewsThumebImage(ImageView view, String url, Bitmap defaultBmp) {
		DisplayImageOptions.Builder b = options();
		if (defaultBmp != null) {
			// The same drawable shows while loading, on failure and for an empty url.
			BitmapDrawable d = new BitmapDrawable(view.getResources(), defaultBmp);
			b.showImageOnLoading(d).showImageOnFail(d).showImageForEmptyUri(d);
		}
		display(view, url, b.build(), null);
	}

	/** A round image, as for avatars. */
	public static void LoadRandoumImageFormUrl(ImageView view, String url, ProgressBar bar) {
		display(view, url, options().displayer(new CircleBitmapDisplayer()).build(), bar);
	}

	/** An object of one field; an empty key gives an empty object. */
	public static JSONObject getJsonObject(String key, Object value) {
		JSONObject o = new JSONObject();
		if (key != null && !key.isEmpty()) {
			try {
				// A CharSequence is stored as its String text, so a StringBuilder goes in as it
				// reads now.
				o.put(key, value instanceof CharSequence ? value.toString() : value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return o;
	}

	/** Days from the date (yyyy-MM-dd) to today: 0 today, 1 yesterday; Long.MAX_VALUE if unreadable. */
	public static long dateDiff(String date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			long day = f.parse(date).getTime();
			// Today's midnight, by formatting and parsing back, so the time of day drops out.
			long today = f.parse(f.format(new Date())).getTime();
			// Rounding absorbs daylight-saving days: a 23 or 25 hour day gives 0.96 or 1.04 days,
			// both 1. A future date gives a negative count.
			return Math.round((today - day) / 86400000.0);
		} catch (ParseException | NullPointerException e) {
			// A null date ends here too, through the exception from parse.
			return Long.MAX_VALUE;
		}
	}

	/** yyyy-MM-dd of a time in seconds. */
	public static String GetSimpleDate(long seconds) {
		// Multiplied as a long, so large second counts do not overflow. The date is in the
		// device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** The bottom of the view on the screen, in pixels. */
	public static int getScreenViewBottomHeight(View view) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		// loc[1] is the view's top in screen coordinates.
		return loc[1] + view.getHeight();
	}

	private static final AtomicInteger sNextViewId = new AtomicInteger(1);

	/** A view id that aapt's ids (0x7f......) never take. */
	public static int generateViewId() {
		// Compare-and-set retries until one thread wins, so two callers never get the same id.
		for (;;) {
			int result = sNextViewId.get();
			int next = result + 1;
			// Wraps after 0x00FFFFFF back to 1, so ids stay in 1..0x00FFFFFF and are never 0.
			if (next > 0x00FFFFFF)
				next = 1;
			if (sNextViewId.compareAndSet(result, next))
				return result;
		}
	}

	/** Deletes what the folder holds, and the folder itself when deleteThisPath. */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		// A plain file or a missing path lists as null, which ends the recursion.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files)
				deleteFolderFile(f.getAbsolutePath(), true);
		}
		// The contents go first, since a folder that still holds files is not deleted.
		if (deleteThisPath)
			file.delete();
	}

	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null)
			return file.length();
		for (File f : files)
			size += getFolderSize(f);
		return size;
	}

	/** A byte count as "0K", "12.5KB", "3.2MB" or "1.1GB". */
	public static String getFormatSize(long size) {
		DecimalFormat f = new DecimalFormat("0.##");
		double kb = size / 1024.0;
		// Under 1024 bytes shows "0K". 12800 bytes gives 12.5KB, and 3355443 bytes gives 3.2MB.
		if (kb < 1)
			return "0K";
		if (kb < 1024)
			return f.format(kb) + "KB";
		double mb = kb / 1024;
		if (mb < 1024)
			return f.format(mb) + "MB";
		return f.format(mb / 1024) + "GB";
	}

	/** The image (the bitmap, or else the file at path) as base64 JPEG; nsize comes back in the entry; null if no image can be read. */
	public static fileEntry imgToBase64(String path, Bitmap bitmap, int nsize) {
		if (bitmap == null)
			bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Always re-encoded as JPEG at quality 90, so a PNG comes back as JPEG.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		byte[] bytes = out.toByteArray();
		fileEntry entry = new fileEntry();
		entry.str = Base64.encodeToString(bytes, Base64.NO_WRAP);
		// This counts the JPEG bytes, before base64 grows them by a third. NO_WRAP keeps str on
		// one line.
		entry.nsize = bytes.length;
		return entry;
	}
}
