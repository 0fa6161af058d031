package com.norrenia.reportback.model;

import android.os.Parcel;

/**
 * A contribution kept on the device (ReportManageDao): the counts of its photos and videos, when
 * it was saved (ms), whether its upload failed (1), its covers (the cropped files, comma-joined)
 * and its list layout (mode: 0 no cover, 1 one small, 2 one big, 3 three).
 */
public class DraftReportModel extends BaseReprotModel {
    private int photos;
    private int videos;
    private long createTime;
    private int failed;
    private String thumbnails = "";
    private int mode;

    public DraftReportModel() {
    }

    protected DraftReportModel(Parcel in) {
        super(in);
        photos = in.readInt();
        videos = in.readInt();
        createTime = in.readLong();
        failed = in.readInt();
        thumbnails = in.readString();
        mode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(photos);
        dest.writeInt(videos);
        dest.writeLong(createTime);
        dest.writeInt(failed);
        dest.writeString(thumbnails);
        dest.writeInt(mode);
    }

    public static final Creator<DraftReportModel> CREATOR = new Creator<DraftReportModel>() {
        @Override
        public DraftReportModel createFromParcel(Parcel in) {
            return new DraftReportModel(in);
        }

        @Override
        public DraftReportModel[] newArray(int size) {
            return new DraftReportModel[size];
        }
    };

    public int getPhotos() {
        return photos;
    }

    public void setPhotos(int photos) {
        this.photos = photos;
    }

    public int getVideos() {
        return videos;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails == null ? "" : thumbnails;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
