/*
 * Holds DisclosureItem, a disclosure post that can travel in a Parcel. writeToParcel and CREATOR
 * share one order: three longs, five ints, five strings, then the image list. A field added to one
 * side must go into the other at the same place, or every later value is read into the wrong
 * field.
 */
package com.norrenia.wscms.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DisclosureEntity {
	/** A disclosure (baoliao) post. type: 0 without image, 1 with images. time is in seconds. */
	public static class DisclosureItem implements Parcelable {
		public long id;
		public long uId;
		public long time;
		public int commendNum;
		public int purerNum;
		public int type;
		public int imgWidth;
		public int imgHeight;
		public String title = "";
		public String username = "";
		public String userImag = "";
		public String content = "";
		public String images = "";
		/**
		 * Created up front because readStringList fills an existing list rather than making one; a
		 * null list here would fail on reading.
		 */
		public ArrayList<String> imgs = new ArrayList<String>();

		public static final Parcelable.Creator<DisclosureItem> CREATOR = new Parcelable.Creator<DisclosureItem>() {
			@Override
			public DisclosureItem createFromParcel(Parcel in) {
				DisclosureItem o = new DisclosureItem();
				// Mirrors writeToParcel field by field: id, uId, time, then the five counts and
				// sizes.
				o.id = in.readLong();
				o.uId = in.readLong();
				o.time = in.readLong();
				o.commendNum = in.readInt();
				o.purerNum = in.readInt();
				o.type = in.readInt();
				o.imgWidth = in.readInt();
				o.imgHeight = in.readInt();
				o.title = in.readString();
				o.username = in.readString();
				o.userImag = in.readString();
				o.content = in.readString();
				o.images = in.readString();
				// Appends the parceled strings to the new item's empty list, matching
				// writeStringList, the last value written.
				in.readStringList(o.imgs);
				return o;
			}

			@Override
			public DisclosureItem[] newArray(int size) {
				return new DisclosureItem[size];
			}
		};

		@Override
		public int describeContents() {
			// No file descriptors are written, so no special contents are flagged.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeLong(id);
			out.writeLong(uId);
			out.writeLong(time);
			out.writeInt(commendNum);
			out.writeInt(purerNum);
			out.writeInt(type);
			out.writeInt(imgWidth);
			out.writeInt(imgHeight);
			out.writeString(title);
			out.writeString(username);
			out.writeString(userImag);
			out.writeString(content);
			out.writeString(images);
			out.writeStringList(imgs);
		}
	}
}
