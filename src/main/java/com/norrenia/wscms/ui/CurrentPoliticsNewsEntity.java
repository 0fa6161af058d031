/*
 * Defines the news entry type used by the politics list, a NewsChannel subclass that relies on its
 * parent's fields and parcel code. Its CREATOR lets lists of these entries be written to and read
 * back from a Bundle.
 */
package com.norrenia.wscms.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentPoliticsNewsEntity {
	public static class CurrentPoliticsNewsChannel extends NewsChannel {
		/**
		 * Needed for getParcelableArrayList in the adapter's init to rebuild entries of this
		 * subclass.
		 */
		public static final Parcelable.Creator<CurrentPoliticsNewsChannel> CREATOR = new Parcelable.Creator<CurrentPoliticsNewsChannel>() {

			@Override
			public CurrentPoliticsNewsChannel createFromParcel(Parcel in) {
				CurrentPoliticsNewsChannel o = new CurrentPoliticsNewsChannel(
						in);
				return o;
			}

			@Override
			public CurrentPoliticsNewsChannel[] newArray(int size) {
				return new CurrentPoliticsNewsChannel[size];
			}
		};

		public CurrentPoliticsNewsChannel() {
			super();
		}

		/**
		 * Reading and writing both go through NewsChannel, so field order stays symmetric with
		 * writeToParcel.
		 */
		public CurrentPoliticsNewsChannel(Parcel in) {
			super(in);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
		}
	}
}
