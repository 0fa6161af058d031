package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.ContentCmsEntry;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A column's contents, a page at a time (pages from 1); the first page is cached under the given
 * key for the column.
 */
public class HeadlineListManager extends DataFileCacheManager<ArrayList<ContentCmsEntry>> {
    public static final String HEADLINELISTMANAGER = App.getInstance().getPackageName() + "HeadlineListManager.tx";
    public static final int OFFSET_SIZE = 20;
    private final long columnId;
    private final ContentCmsApi contentCmsApi;
    private boolean isShowUpdate;

    public HeadlineListManager(Context context, String cacheKey, long columnId, String columnCode) {
        super(context, cacheKey, HEADLINELISTMANAGER + "_" + columnCode + "_" + columnId);
        this.columnId = columnId;
        contentCmsApi = new ContentCmsApi(context);
    }

    public void start(boolean isAppend, int page) {
        start(isAppend, false, page);
    }

    public void start(boolean isAppend, boolean isReadCache, int page) {
        if (!isAppend) {
            isShowUpdate = true;
        }
        String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns/" + columnId
                + "/contents?page=" + page + "&size=" + OFFSET_SIZE;
        getData(new DataRequest.HttpParamsBuilder()
                .setUrl(url)
                .setRequestType(DataReuqestType.GET)
                .setToken(App.getInstance().getCurrentToken())
                .build(), isAppend, isReadCache);
    }

    /** Whether the next first page should tell how many items are new. */
    public boolean isShowUpdate() {
        return isShowUpdate;
    }

    public void setIsShowUpdate(boolean isShowUpdate) {
        this.isShowUpdate = isShowUpdate;
    }

    @Override
    public ArrayList<ContentCmsEntry> jsonToBean(JSONObject json) {
        return json == null ? null : new ArrayList<>(contentCmsApi.toContents(json.optJSONArray("data")));
    }
}
