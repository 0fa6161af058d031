/*
 * Holds one live channel's id, name, thumbnail, description, stream url and frequency, and carries
 * it between Android components as a Parcelable.
 */
package com.norrenia.wscms.business;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveEntity {
	/** A live TV or radio channel. */
	public static class LiveChannel implements Parcelable {
		public long channelID;
		public String channelName = "";
		public String thumb = "";
		public String content = "";
		public String url = "";
		public String frequency = "";

		/**
		 * Reads the fields in exactly the order writeToParcel writes them: the id as a long, then
		 * five strings. A new field has to go at the same position in both methods.
		 */
		public static final Parcelable.Creator<LiveChannel> CREATOR = new Parcelable.Creator<LiveChannel>() {
			@Override
			public LiveChannel createFromParcel(Parcel in) {
				LiveChannel o = new LiveChannel();
				o.channelID = in.readLong();
				o.channelName = in.readString();
				o.thumb = in.readString();
				o.content = in.readString();
				o.url = in.readString();
				o.frequency = in.readString();
				return o;
			}

			@Override
			public LiveChannel[] newArray(int size) {
				return new LiveChannel[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeLong(channelID);
			out.writeString(channelName);
			out.writeString(thumb);
			out.writeString(content);
			out.writeString(url);
			out.writeString(frequency);
		}
	}
}
