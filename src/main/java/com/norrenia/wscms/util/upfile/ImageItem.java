package com.norrenia.wscms.util.upfile;

/**
 * One image of the device's media store: its id, file path and thumbnail path (may be null).
 */
public class ImageItem {
	/**
	 * Package-private so AlbumHelper fills them directly; everyone else reads through the getters.
	 */
	String imageId;
	String imagePath;
	String thumbnailPath;

	public String getImageId() {
		return imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}
