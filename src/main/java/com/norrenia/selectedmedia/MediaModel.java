package com.norrenia.selectedmedia;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked image or video: its path or URL, and whether it is ticked in the picker. Lists of them
 * go back to the caller under the result extra "list".
 */
public class MediaModel implements Parcelable {
    public String url;
    public boolean isSelected;

    public MediaModel(String url, boolean isSelected) {
        this.url = url;
        this.isSelected = isSelected;
    }

    protected MediaModel(Parcel in) {
        url = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
