/*
 * Shows a scrolling stack of content columns, each with a list of channel rows fetched from the
 * content server. initData reads the columns stored under the fragment key, moves the one matching
 * the parent's top spinner text to the front, and inflates a titled container for each column.
 * getData then loads that column's contents into its container, adds each item's current live
 * program on an IO thread, and builds the rows on the main thread. A bus subscription made in
 * onCreate reruns initData when the top spinner changes and is dropped in onDestroy. Tapping a row
 * opens a player activity for that item.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.act.LiveTvFragmentActivity;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.business.TvProgramlistHelper;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;
import com.norrenia.pullrefresh.BasePullRefreshFragment;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TvColumnFragment extends BasePullRefreshFragment {

    /**
     * Holds one inflated column container per column, in display order; every initData call clears
     * and refills it.
     */
    protected LinearLayout mMainGroupView;
    protected Context context;
    /**
     * Column key taken from the arguments; it selects the column list and also prefixes each
     * column's cache key, so different keys keep separate cached content.
     */
    protected String mKey = "";
    /**
     * Defaults to true; onViewCreated sets it to false when an argument bundle exists and its key
     * is anything other than exactly "tv", a missing key included.
     */
    private boolean isTv = true;
    protected NewsDatailHelper _newsHelper;
    /**
     * Shared by all mapping work running on IO threads, so its paired load-then-read calls in
     * getData are guarded by locking on this object.
     */
    private TvProgramlistHelper tvProgramHelper;
    /**
     * Kept so onDestroy can unsubscribe; otherwise bus events would keep calling initData after
     * the fragment is gone.
     */
    private Subscription topSpinnerSelectSubscription;
    /**
     * Created in getPullRefreshContentView, which must run before onViewCreated because that
     * method adds the column group to it.
     */
    protected ScrollView scrollView;

    /**
     * The key is read back in onViewCreated; its value decides both which columns are listed and
     * which player screen gotoAct opens.
     */
    public static TvColumnFragment newInstance(String key) {
        TvColumnFragment fragment = new TvColumnFragment();
        Bundle bundel = new Bundle();
        bundel.putString("key", key);
        fragment.setArguments(bundel);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mKey = bundle.getString("key");
            // TextUtils.equals treats a null key as different from "tv", so a bundle without a key
            // also turns isTv off.
            if (!TextUtils.equals(mKey, "tv")) {
                isTv = false;
            }
        }
        context = getContext();
        _newsHelper = new NewsDatailHelper(getActivity());
        tvProgramHelper = new TvProgramlistHelper(getActivity());
        mMainGroupView = new LinearLayout(getActivity());
        mMainGroupView.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMainGroupView.setLayoutParams(lp);
        // A ScrollView takes only one direct child, so every column view goes into this vertical
        // group rather than into the scroll view itself.
        scrollView.addView(mMainGroupView);
        initData();
    }

    @Override
    public View getPullRefreshContentView() {
        scrollView = new ScrollView(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(lp);
        return scrollView;
    }

    public void initData() {
        // Clearing first keeps repeated calls from refresh and spinner events from stacking
        // duplicate column sections.
        if (mMainGroupView != null && mMainGroupView.getChildCount() > 0) {
            mMainGroupView.removeAllViews();
        }
        List<ColumnCmsEntry> list = ColumnBasicListManager.getInstance().findDllListByKey(mKey);
        String topSpinnerTxt = "";
        // Only a parent of type ImportNewsYaanFragment2 supplies the selected spinner text used
        // for reordering.
        if (getParentFragment() != null && getParentFragment() instanceof ImportNewsYaanFragment2) {
            topSpinnerTxt = ((ImportNewsYaanFragment2) getParentFragment()).getTopSpinnerText();
        }
        if (list != null && !list.isEmpty()) {
            // Copies the list without null entries, so the reorder below changes this local list
            // and not the one held by the manager.
            List<ColumnCmsEntry> arr = new ArrayList<>();
            for (ColumnCmsEntry ch : list) {
                if (ch != null) {
                    arr.add(ch);
                }
            }
            // Move the column matching the top spinner selection to the front
            for (int i = 0; i < arr.size(); i++) {
                ColumnCmsEntry ch = arr.get(i);
                if (ch != null) {
                    try {
                        if (TextUtils.equals(ch.getName(), topSpinnerTxt)) {
                            // Removing at i and inserting at 0 shifts the earlier items one step
                            // right, so index i+1 still holds the next unvisited item; for example
                            // [A, B, C] with spinner text "C" becomes [C, A, B]. If several names
                            // match, the last match ends up first.
                            if (i != 0) {
                                arr.remove(i);
                                arr.add(0, ch);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Each column gets its own view and its own content request, in the reordered
            // sequence.
            for (ColumnCmsEntry ch : arr) {
                if (ch != null) {
                    createColumnView(ch.getName(), ch.getId());
                }
            }
        } else {
            // With no columns there is nothing to load, so the refresh indicator is stopped here
            // and loading is reported as over with nothing loaded.
            onRefreshComplete();
            onLoadingOver(true);
        }
    }

    private void initAction() {
        // Listens for Intents posted on the RxBus and handles them on the main thread, because
        // initData rebuilds views.
        topSpinnerSelectSubscription = RxBus.getInstance().toObserverable(Intent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent.getAction().equals("com.norrenia.lscms.app.util.TOPSPINNER_SELECT_type")) {
                    // Skips the rebuild once the fragment is detached or its activity is
                    // finishing, since view building needs getActivity().
                    if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
                        initData();
                    }
                }
            }
        });
    }

    private void getData(long id, View v) {
        // For column id 42 the request path ends in "/public/columns/42/contents?".
        String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns/" + id + "/contents?";
        // The cache key joins the fragment key and the column id, so with key "tv" and id 42 it is
        // "tvcolumn_42"; the third argument is the package name plus this class name.
        new DataFileCacheManager<ArrayList<ContentCmsEntry>>(App.getInstance().getApplicationContext(), mKey + "column_" + id, App.getInstance().getPackageName() + getClass().getName()) {
            @Override
            public ArrayList<ContentCmsEntry> jsonToBean(JSONObject json) {
                ArrayList<ContentCmsEntry> dlist = null;
                if (json != null) {
                    try {
                        if (!TextUtils.isEmpty(json.toString())) {
                            JSONArray attr = json.optJSONArray("data");
                            if (attr != null) {
                                if (attr.length() != 0) {
                                    dlist = new ArrayList<>();
                                    Gson gs = new Gson();
                                    for (int i = 0; i < attr.length(); i++) {
                                        JSONObject obj = (JSONObject) attr.get(i);
                                        ContentCmsEntry entry = gs.fromJson(obj.toString(), ContentCmsEntry.class);
                                        dlist.add(entry);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return dlist;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setRequestType(DataReuqestType.GET)
                .setUrl(url).setToken(App.getInstance().getCurrentToken()).setTagView(v).build(), false).setCallback(new DataRequest.DataCallbackTag<ArrayList<ContentCmsEntry>>() {
            @Override
            public void onSuccess(Object object, boolean isAppend, final ArrayList<ContentCmsEntry> data) {
                if (object != null) {
                    final View view = (View) object;
                    if (data != null && !data.isEmpty()) {
                        // Each item needs more lookups, so the mapping runs on an IO thread;
                        // toList then delivers every result in source order as a single onNext on
                        // the main thread.
                        Observable.from(data)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<ContentCmsEntry, ContentCmsInfoEntry>() {
                                    @Override
                                    public ContentCmsInfoEntry call(ContentCmsEntry contentcms) {
                                        ContentCmsInfoEntry info = null;
                                        if (contentcms != null) {
                                            // Items whose detail lookup gives null pass through as
                                            // null and are skipped when the rows are built.
                                            info = _newsHelper.getmContentCmsApi().getEnteyFromJson(contentcms.getId());
                                            if (info != null) {
                                                // getTvProgramList loads into the shared helper and
                                                // getCurrentLiveProgram reads from it, and several
                                                // columns can map at once, so the lock keeps another
                                                // thread from replacing the loaded list between the
                                                // two calls.
                                                synchronized (tvProgramHelper) {
                                                    tvProgramHelper.getTvProgramList(info.getLiveId());
                                                    info.setLiveProgram(tvProgramHelper.getCurrentLiveProgram());
                                                }
                                            }
                                        }
                                        return info;
                                    }
                                })
                                .toList()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<List<ContentCmsInfoEntry>>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(List<ContentCmsInfoEntry> data) {

                                        // Old rows are removed and the column section, which is
                                        // the container's parent, is shown again in case an
                                        // earlier empty result hid it.
                                        if (data != null && !data.isEmpty()) {
                                            if (view != null) {
                                                ((LinearLayout) view).removeAllViews();
                                                ((View) view.getParent()).setVisibility(View.VISIBLE);
                                            }
                                            for (int i = 0; i < data.size(); i++) {
                                                ContentCmsInfoEntry entry = data.get(i);
                                                if (entry != null) {
                                                    createThumb(entry, (LinearLayout) view);
                                                }
                                            }
                                        }

                                        // Runs once per column response, so with several columns
                                        // the refresh is reported complete each time a column
                                        // finishes.
                                        onRefreshComplete();
                                        onLoadingOver(data == null || data.isEmpty());
                                    }
                                });
                    } else {
                        // No content for this column: the whole section, title included, is
                        // hidden.
                        if (view != null) {
                            ((View) view.getParent()).setVisibility(View.GONE);
                        }
                        onRefreshComplete();
                        onLoadingOver(data == null || data.isEmpty());
                    }
                }
            }

            @Override
            public void onSuccess(boolean isAppend, ArrayList<ContentCmsEntry> data) {

            }

            @Override
            public void onFail(ApiException e) {
                // A failed request still ends the refresh indicator and reports loading as over,
                // as for an empty result.
                e.printStackTrace();
                onRefreshComplete();
                onLoadingOver(true);
            }
        });
    }

    /**
     * Builds one channel row showing the item's thumbnail, its title and the current live program
     * line, then appends it to the given column container.
     */
    public void createThumb(ContentCmsInfoEntry entry, LinearLayout body) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.column_tv_list_item, null);
        if (view != null) {
            ImageView thumb = (ImageView) view.findViewById(R.id.item_image);
            TextView channeltxt = (TextView) view.findViewById(R.id.channel_title);
            TextView playtxt = (TextView) view.findViewById(R.id.play_title);
            // The entry is stored as a tag on this right-hand button, and a tap anywhere on the
            // row is redirected to the button, so gotoAct always reads the entry from the button
            // view.
            View moreBnt = view.findViewById(R.id.right_brn);
            moreBnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoAct(view);
                }
            });
            String imgurl = "";
            // Uses the first thumbnail URL; with no URLs the image loader receives an empty
            // string.
            if (entry.getThumbnail_urls() != null && !entry.getThumbnail_urls().isEmpty()) {
                imgurl = entry.getThumbnail_urls().get(0);
            }
            Util.LoadThumebImage(thumb, imgurl, null);
            channeltxt.setText(entry.getTitle());
            playtxt.setText(getLivePlayInfo(entry.getLiveProgram()));
            body.addView(view);
            // The tag is set after the row has been added, but before any tap can happen, so
            // gotoAct always finds it.
            moreBnt.setTag(R.id.tag_colplay_cid, entry);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View moreBnt = v.findViewById(R.id.right_brn);
                    gotoAct(moreBnt);
                }
            });
        }
    }

    /**
     * Reads the entry tagged on the given view and starts a player screen; a view with no tag, or
     * a tag of another type, does nothing.
     */
    public void gotoAct(View view) {
        try {
            if (view != null && view.getTag(R.id.tag_colplay_cid) != null) {
                if (view.getTag(R.id.tag_colplay_cid) instanceof ContentCmsInfoEntry) {
                    ContentCmsInfoEntry entry = (ContentCmsInfoEntry) view.getTag(R.id.tag_colplay_cid);
                    if (entry != null) {
                        Bundle bundle = new Bundle();
                        // "type" carries the column id and "channel" carries the content id of the
                        // item.
                        bundle.putLong("type", entry.getColumn_id());
                        bundle.putLong("channel", entry.getId());
                        // isTv decides which fragment the launched activity hosts, using the item
                        // title as the screen title.
                        if (isTv) {
                            LiveTvFragmentActivity.startAct(getActivity(), LiveTvFragment.class.getName(), entry.getTitle(), bundle);
                        } else {
                            LiveTvFragmentActivity.startAct(getActivity(), BnBrodcastFragment.class.getName(), entry.getTitle(), bundle);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty program name gives an empty string, so the row shows no live line; otherwise
     * the name follows a fixed label prefix.
     */
    public String getLivePlayInfo(String playname) {
        String str = "";
        if (!TextUtils.isEmpty(playname)) {
            str = "正在直播 :" + playname;
        }
        return str;
    }

    public void createColumnView(String title, long cid) {
        // The content request starts before the view is added to mMainGroupView; its results
        // arrive later through the callback in getData.
        View view = getActivity().getLayoutInflater().inflate(R.layout.column_tv_container, null);
        if (view != null) {
            TextView titles = (TextView) view.findViewById(R.id.clolumn_title);
            LinearLayout container = (LinearLayout) view.findViewById(R.id.container_item);
            titles.setText(title);
            getData(cid, container);
            mMainGroupView.addView(view);
        }
    }

    /**
     * A pull-down rebuilds every column and requests each column's content again.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        initData();
    }

    /**
     * Starts the refresh animation from code, rebuilds the columns and scrolls back to the top.
     */
    public void onRefrshPullDownData() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh(true, true);
        }
        initData();
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected PtrFrameLayout.Mode getRefreshMode() {
        return PtrFrameLayout.Mode.REFRESH;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops spinner events from reaching this fragment after it is destroyed.
        if (topSpinnerSelectSubscription != null) {
            topSpinnerSelectSubscription.unsubscribe();
        }
    }
}
