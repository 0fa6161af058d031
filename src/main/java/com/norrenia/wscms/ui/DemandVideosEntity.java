/*
 * Holds the video-on-demand row type, which adds only the CREATOR that Android needs to rebuild a
 * DemandVideosChannel from a Parcel; all fields and their parcel order come from NewsChannel.
 */
package com.norrenia.wscms.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class DemandVideosEntity {
	/** A row of the video-on-demand list. */
	public static class DemandVideosChannel extends NewsChannel {
		public static final Parcelable.Creator<DemandVideosChannel> CREATOR = new Parcelable.Creator<DemandVideosChannel>() {
			@Override
			public DemandVideosChannel createFromParcel(Parcel in) {
				return new DemandVideosChannel(in);
			}

			@Override
			public DemandVideosChannel[] newArray(int size) {
				return new DemandVideosChannel[size];
			}
		};

		public DemandVideosChannel() {
		}

		public DemandVideosChannel(Parcel in) {
			super(in);
		}
	}
}
