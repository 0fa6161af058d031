package com.norrenia.lscms.app.business;

import android.content.Context;
import android.text.TextUtils;

import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.exception.ApiException;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.AdsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;
import com.norrenia.lzcms.liveroom.util.IntentUtil;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;

import java.util.ArrayList;

/**
 * Opens what a list item or a quick entry stands for, and turns ads into list items.
 */
public class NewsDatailHelper {
    /** The news contribution editor of the reportback module. */
    private static final String CONTRIBUTE_FRAGMENT = "com.norrenia.reportback.fragment.ReportEditFragment";
    private Context context;
    private ContentCmsApi mContentCmsApi;

    public NewsDatailHelper(Context context) {
        this.context = context;
        mContentCmsApi = new ContentCmsApi(context);
    }

    public ContentCmsApi getmContentCmsApi() {
        return mContentCmsApi;
    }

    /** A web page item (mode 7) opens its url, any other the content's page. */
    public void goDetail(ContentCmsEntry entry) {
        // A mode 7 item with an empty url still opens the share page, e.g. share url + 42 for id
        // 42.
        String url = entry.getModeType() == 7 && !TextUtils.isEmpty(entry.getUrl()) ? entry.getUrl()
                : App.getInstance().getContentShareUrl() + entry.getId();
        IntentUtil.goSimpleWebPage(context, entry.getTitle(), url);
    }

    /** The list row of an ad ("adtype"): its first item, a video row or a big image row; null without items. */
    public ContentCmsEntry covertToContent(AdsEntry adsEntry) {
        if (adsEntry.getAdItems() == null || adsEntry.getAdItems().isEmpty()) {
            return null;
        }
        // Only the first ad item becomes the row; any later items do not reach the list.
        AdsEntry.AdItem item = adsEntry.getAdItems().get(0);
        ContentCmsEntry entry = new ContentCmsEntry();
        entry.setType("adtype");
        // The row carries the ad's id and name, and the item's id as show_id, its link as
        // poster_url and its picture as the only thumbnail.
        entry.setId(adsEntry.getId());
        entry.setShow_id(item.getId());
        entry.setTitle(adsEntry.getName());
        entry.setPoster_url(item.getLink_url());
        ArrayList<String> thumbs = new ArrayList<>();
        thumbs.add(item.getPicture_url());
        entry.setThumbnail_urls(thumbs);
        // A video row (show type 2) needs an item of type 1 with a video part and versions. If any
        // of these is missing, the row falls back to a big image row (6).
        if (item.getType() == 1 && item.getVideoAdItem() != null && item.getVideoAdItem().getVersions() != null) {
            entry.setShowType(2);
            entry.setUrl(item.getVideoAdItem().getVersions().getUrl());
        } else {
            entry.setShowType(6);
        }
        return entry;
    }

    /** A quick entry: "contribute" opens the contribution editor for a signed-in user, others their page. */
    public void gotoDyniamictsk(ContentCmsInfoEntry entry) throws ApiException {
        ContentCmsInfoEntry.Quickentry quick = entry.getQuickentry();
        // Throwing rather than returning lets the caller tell a missing quick entry apart from one
        // that opened nothing.
        if (quick == null) {
            throw new ApiException("no quick entry in " + entry.getId());
        }
        if (TextUtils.equals(quick.getType(), "contribute")) {
            // When checkLogin is false, nothing is opened from here.
            if (new IsLoginCheck(context).checkLogin()) {
                WhiteTopBarActivity.startAct(context, CONTRIBUTE_FRAGMENT, entry.getTitle(), com.norrenia.lscms.app.R.drawable.ic_reporter_edit_complete, null);
            }
        } else {
            IntentUtil.goSimpleWebPage(context, entry.getTitle(), quick.getUrl());
        }
    }
}
