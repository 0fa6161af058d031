/*
 * Gives the livelihood news list its own Parcelable type. Every field and its parcel layout come
 * from NewsChannel.
 */
package com.norrenia.wscms.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrenia.wscms.ui.NewsChannel;

public class LiveliHoodNewsEntity {
	/** A row of the livelihood video news list. */
	public static class LivelihoodNewsChannel extends NewsChannel {
		/**
		 * Having its own CREATOR makes unparceling yield a LivelihoodNewsChannel rather than a
		 * plain NewsChannel.
		 */
		public static final Parcelable.Creator<LivelihoodNewsChannel> CREATOR = new Parcelable.Creator<LivelihoodNewsChannel>() {
			@Override
			public LivelihoodNewsChannel createFromParcel(Parcel in) {
				return new LivelihoodNewsChannel(in);
			}

			@Override
			public LivelihoodNewsChannel[] newArray(int size) {
				return new LivelihoodNewsChannel[size];
			}
		};

		public LivelihoodNewsChannel() {
		}

		public LivelihoodNewsChannel(Parcel in) {
			// Reading is left entirely to the NewsChannel parcel constructor.
			super(in);
		}
	}
}
