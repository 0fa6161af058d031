/*
 * Keeps one SQLite row per local file path, holding the upload's server path, temp name and
 * written offset. getSingleInfo rebuilds an UploadInfo from the row. insertInfo writes or
 * overwrites the row, updateInfo changes an existing one, and the deletes drop one row or every
 * row.
 */
package com.norrenia.upload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrenia.upload.bean.UploadInfo;

/**
 * The upload state of each local file (SQLite, keyed by the file's local path), so an upload goes
 * on where it stopped after a cancel or a restart.
 */
public class FileDbDao {
    private static final String TABLE = "upload_info";
    private final SQLiteOpenHelper helper;

    public FileDbDao(Context context) {
        // The helper is opened on the application context, so the DAO holds no activity. The table
        // is created on first open, and version 1 is the only schema.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "upload.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, file_path TEXT, temp_name TEXT, start_pos INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The stored state of the file, or null. */
    public UploadInfo getSingleInfo(String path) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"file_path", "temp_name", "start_pos"},
                "path = ?", new String[]{path}, null, null, null);
        try {
            // No row for this path means the file has no saved state; the finally block still
            // closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            UploadInfo info = new UploadInfo(path);
            // A NULL file_path comes back as the empty string, through setFilePath.
            info.setFilePath(cursor.getString(0));
            info.setFileTempName(cursor.getString(1));
            info.setStartPos(cursor.getInt(2));
            return info;
        } finally {
            cursor.close();
        }
    }

    public void insertInfo(UploadInfo info) {
        ContentValues values = values(info);
        values.put("path", info.getFileName());
        // CONFLICT_REPLACE makes this an upsert: inserting a path that already has a row replaces
        // the whole row.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateInfo(UploadInfo info) {
        // Changes nothing if the path was never inserted. The path column is left out of values,
        // so the key never changes.
        helper.getWritableDatabase().update(TABLE, values(info), "path = ?", new String[]{info.getFileName()});
    }

    public void deleteInfo(String path) {
        helper.getWritableDatabase().delete(TABLE, "path = ?", new String[]{path});
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static ContentValues values(UploadInfo info) {
        ContentValues values = new ContentValues();
        values.put("file_path", info.getFilePath());
        values.put("temp_name", info.getFileTempName());
        values.put("start_pos", info.getStartPos());
        return values;
    }
}
