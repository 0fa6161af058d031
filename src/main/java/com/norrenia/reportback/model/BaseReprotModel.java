package com.norrenia.reportback.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contribution as the editor shows it: title, summary, the body's HTML and the reporters
 * (comma-joined). A draft keeps its row id, a contribution on the server its id.
 */
public class BaseReprotModel implements Parcelable {
    private long id;
    private String title;
    private String summary;
    private String body;
    private String reporters;

    public BaseReprotModel() {
    }

    protected BaseReprotModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        summary = in.readString();
        body = in.readString();
        reporters = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(body);
        dest.writeString(reporters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseReprotModel> CREATOR = new Creator<BaseReprotModel>() {
        @Override
        public BaseReprotModel createFromParcel(Parcel in) {
            return new BaseReprotModel(in);
        }

        @Override
        public BaseReprotModel[] newArray(int size) {
            return new BaseReprotModel[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getReporters() {
        return reporters;
    }

    public void setReporters(String reporters) {
        this.reporters = reporters;
    }
}
