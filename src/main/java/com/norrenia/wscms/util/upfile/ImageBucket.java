package com.norrenia.wscms.util.upfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one album (media store bucket).
 */
public class ImageBucket {
	/**
	 * Starts empty. AlbumHelper adds one item per image row of this album.
	 */
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
