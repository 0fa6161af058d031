/*
 * Holds one row of a news column, parcelled field by field so lists of rows can pass between
 * components. The row has an id, a type, a title, a thumbnail, a time, content, athumbils,
 * specialType, comment and browse counts, and a weight. The CREATOR must read the same types in
 * the same order that writeToParcel writes.
 */
package com.norrenia.wscms.business;

import android.os.Parcel;
import android.os.Parcelable;

public class SocirtyNewsEntity {
	/**
	 * A row of a news column. typeId: 0 news, 1 video, 2 ad, 3 gallery, 4 special topic, 5 pinned.
	 */
	public static class SocirtyNewsChannel implements Parcelable {
		public long id;
		public int typeId;
		public String newsTitle = "";
		public String newsThumb = "";
		/**
		 * Unlike the other strings, newsTime starts as null. Parcel writeString and readString
		 * carry a null through unchanged.
		 */
		public String newsTime;
		public String newsContent = "";
		public String athumbils = "";
		public String specialType = "";
		public int commengNumber;
		public int browseNumber;
		public int weight;

		public static final Parcelable.Creator<SocirtyNewsChannel> CREATOR = new Parcelable.Creator<SocirtyNewsChannel>() {
			@Override
			public SocirtyNewsChannel createFromParcel(Parcel in) {
				// Reads eleven values in writeToParcel's order: a long, an int, six strings, then
				// three ints. A single mismatch would shift every later value.
				SocirtyNewsChannel o = new SocirtyNewsChannel();
				o.id = in.readLong();
				o.typeId = in.readInt();
				o.newsTitle = in.readString();
				o.newsThumb = in.readString();
				o.newsTime = in.readString();
				o.newsContent = in.readString();
				o.athumbils = in.readString();
				o.specialType = in.readString();
				o.commengNumber = in.readInt();
				o.browseNumber = in.readInt();
				o.weight = in.readInt();
				return o;
			}

			@Override
			public SocirtyNewsChannel[] newArray(int size) {
				return new SocirtyNewsChannel[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeLong(id);
			out.writeInt(typeId);
			out.writeString(newsTitle);
			out.writeString(newsThumb);
			out.writeString(newsTime);
			out.writeString(newsContent);
			out.writeString(athumbils);
			out.writeString(specialType);
			out.writeInt(commengNumber);
			out.writeInt(browseNumber);
			out.writeInt(weight);
		}
	}
}
