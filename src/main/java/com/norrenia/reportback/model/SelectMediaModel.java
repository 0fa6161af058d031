package com.norrenia.reportback.model;

import android.os.Parcel;

import com.norrenia.selectedmedia.MediaModel;

/**
 * A picked image as a cover candidate: cropUrl is the file that is uploaded as the cover (the
 * image itself until it is cropped), isSelected whether it is one of the covers.
 */
public class SelectMediaModel extends MediaModel {
    public String cropUrl;

    public SelectMediaModel(String url) {
        super(url, false);
        cropUrl = url;
    }

    protected SelectMediaModel(Parcel in) {
        super(in);
        cropUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cropUrl);
    }

    public static final Creator<SelectMediaModel> CREATOR = new Creator<SelectMediaModel>() {
        @Override
        public SelectMediaModel createFromParcel(Parcel in) {
            return new SelectMediaModel(in);
        }

        @Override
        public SelectMediaModel[] newArray(int size) {
            return new SelectMediaModel[size];
        }
    };
}
