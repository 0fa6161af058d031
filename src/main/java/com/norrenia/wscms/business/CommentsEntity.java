/*
 * Holds CommentsItem, a comment record that can travel in a Parcel between screens. writeToParcel
 * and CREATOR must handle the same fields in the same order: id, five strings, then number. A
 * field added to one must be added to the other at the same position, or every later field reads
 * wrong.
 */
package com.norrenia.wscms.business;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentsEntity {
	/** A comment, or a commented node in the user's lists. */
	public static class CommentsItem implements Parcelable {
		public long id;
		/**
		 * The text fields start empty, so a freshly made item has no null text.
		 */
		public String username = "";
		public String userimg = "";
		public String site = "";
		public String crateTime = "";
		public String strTitle = "";
		public int number;

		/**
		 * Reads back in exactly the order writeToParcel writes.
		 */
		public static final Parcelable.Creator<CommentsItem> CREATOR = new Parcelable.Creator<CommentsItem>() {
			@Override
			public CommentsItem createFromParcel(Parcel in) {
				CommentsItem o = new CommentsItem();
				o.id = in.readLong();
				o.username = in.readString();
				o.userimg = in.readString();
				o.site = in.readString();
				o.crateTime = in.readString();
				o.strTitle = in.readString();
				o.number = in.readInt();
				return o;
			}

			@Override
			public CommentsItem[] newArray(int size) {
				return new CommentsItem[size];
			}
		};

		@Override
		public int describeContents() {
			// Holds no file descriptors, so no special contents are flagged.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeLong(id);
			out.writeString(username);
			out.writeString(userimg);
			out.writeString(site);
			out.writeString(crateTime);
			out.writeString(strTitle);
			out.writeInt(number);
		}
	}
}
