package com.norrenia.core.network.datarequest;

import android.content.Context;

import com.norrenia.core.file.FileUtil;

import java.util.HashMap;

/**
 * A DataRequest that keeps the first page it fetched, Java-serialized, in a file of the app;
 * one file holds an entry per key (accountId), so lists sharing a file stay apart.
 * Read with isReadCache, the kept page comes first and the network page after it.
 */
public abstract class DataFileCacheManager<T> extends DataRequest<T> {
    private static final String DIR = "datacache";
    private String accountId;
    private final String fileName;

    public DataFileCacheManager(Context context, String fileName) {
        this(context, "all", fileName);
    }

    public DataFileCacheManager(Context context, String accountId, String fileName) {
        super(context);
        this.accountId = accountId;
        this.fileName = fileName;
    }

    /** The key of the kept page, for a list whose key is known only after it is built. */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T readCache() {
        synchronized (DataFileCacheManager.class) {
            HashMap<String, Object> entries = (HashMap<String, Object>) FileUtil.getFileByAccountId(context, fileName, DIR);
            return entries == null ? null : (T) entries.get(accountId);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveCache(T data) {
        synchronized (DataFileCacheManager.class) {
            HashMap<String, Object> entries = (HashMap<String, Object>) FileUtil.getFileByAccountId(context, fileName, DIR);
            if (entries == null) {
                entries = new HashMap<String, Object>();
            }
            entries.put(accountId, data);
            FileUtil.saveFileByAccountId(context, fileName, DIR, entries);
        }
    }
}
