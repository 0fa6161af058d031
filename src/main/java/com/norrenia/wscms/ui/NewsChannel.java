/*
 * Base row for video news lists that carries five public fields through a Parcel.
 */
package com.norrenia.wscms.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of a video news list; subclasses add their CREATOR.
 */
public abstract class NewsChannel implements Parcelable {
	public long id;
	public String newsTitle;
	public String newsThumb;
	public String newsTime;
	public String length;

	public NewsChannel() {
	}

	/**
	 * Reads in the same order writeToParcel writes (id, title, thumb, time, length); changing
	 * either order without the other shifts every field.
	 */
	public NewsChannel(Parcel in) {
		id = in.readLong();
		newsTitle = in.readString();
		newsThumb = in.readString();
		newsTime = in.readString();
		length = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(newsTitle);
		out.writeString(newsThumb);
		out.writeString(newsTime);
		out.writeString(length);
	}
}
