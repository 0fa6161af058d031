/*
 * Draft store over one SQLite table. The helper creates the table on first open, queryAll reads
 * every row into models, and insert, update and delete write by _id. values builds the shared
 * column set; only insertInfo adds create_time, so a draft keeps its first time through later
 * updates.
 */
package com.norrenia.reportback.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrenia.reportback.model.DraftReportModel;

import java.util.ArrayList;

/**
 * The contribution drafts kept on the device (SQLite), newest first.
 */
public class ReportManageDao {
    private static final String TABLE = "report_draft";
    /**
     * The order here is the order of the cursor's columns, so queryAll's indices 0 to 10 depend on
     * it; a new column must be added in both places.
     */
    private static final String[] COLUMNS = {"_id", "title", "summary", "body", "reporters", "photos", "videos",
            "create_time", "failed", "thumbnails", "mode"};
    private final SQLiteOpenHelper helper;

    public ReportManageDao(Context context) {
        // The application context keeps the helper from holding on to an activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "report_draft.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, summary TEXT,"
                        + " body TEXT, reporters TEXT, photos INTEGER, videos INTEGER, create_time INTEGER, failed INTEGER,"
                        + " thumbnails TEXT, mode INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public ArrayList<DraftReportModel> queryAll() {
        ArrayList<DraftReportModel> list = new ArrayList<>();
        // Newest create_time comes first, and _id breaks ties, so of two drafts stored in the same
        // millisecond the later insert comes first.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "create_time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                DraftReportModel model = new DraftReportModel();
                model.setId(cursor.getLong(0));
                model.setTitle(cursor.getString(1));
                model.setSummary(cursor.getString(2));
                model.setBody(cursor.getString(3));
                model.setReporters(cursor.getString(4));
                model.setPhotos(cursor.getInt(5));
                model.setVideos(cursor.getInt(6));
                model.setCreateTime(cursor.getLong(7));
                model.setFailed(cursor.getInt(8));
                model.setThumbnails(cursor.getString(9));
                model.setMode(cursor.getInt(10));
                list.add(model);
            }
        } finally {
            // Closed in finally, so a failure while reading a row does not leave the cursor open.
            cursor.close();
        }
        return list;
    }

    /** Stores a new draft with the time now; returns its id, or -1. */
    public long insertInfo(DraftReportModel model) {
        // The time is also written into the model, so the caller sees the stored value.
        model.setCreateTime(System.currentTimeMillis());
        ContentValues values = values(model);
        values.put("create_time", model.getCreateTime());
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** Rewrites the draft of the model's id; returns the rows changed. */
    public int updateInfo(DraftReportModel model) {
        // Matches on model.getId(); an id with no row changes nothing and returns 0. create_time
        // is not among the values, so it stays as stored.
        return helper.getWritableDatabase().update(TABLE, values(model), "_id = ?", new String[]{String.valueOf(model.getId())});
    }

    public int deleteInfo(long id) {
        // Returns the number of rows removed: 1 for a stored id, 0 otherwise.
        return helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues values(DraftReportModel model) {
        // _id is left out because the table assigns it on insert, and update uses it only in the
        // where clause.
        ContentValues values = new ContentValues();
        values.put("title", model.getTitle());
        values.put("summary", model.getSummary());
        values.put("body", model.getBody());
        values.put("reporters", model.getReporters());
        values.put("photos", model.getPhotos());
        values.put("videos", model.getVideos());
        values.put("failed", model.getFailed());
        values.put("thumbnails", model.getThumbnails());
        values.put("mode", model.getMode());
        return values;
    }
}
