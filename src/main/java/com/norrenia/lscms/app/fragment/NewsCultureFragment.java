/*
 * Builds a page of section views from the column list held by ColumnBasicListManager, adding one
 * inflated view per column to mMainGroupView in initData. Each column's key picks the layout: list
 * sections load up to four content entries through getListData, grid sections load per-child
 * article counts through getGridData and show up to six children, and any other key goes to the
 * inherited createColumnView. Both loads go through DataFileCacheManager with the section view set
 * as the request's tag view, so the tagged callback gets that same view back, fills its slots and
 * hides the unused ones. Clicks on rows, tiles and "more" buttons open further screens through
 * DzTopBarActivity, passing the title and column id in a Bundle.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.act.DzTopBarActivity;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCultureFragment extends ColumnPlayFragment {

    /**
     * Stores the given type in the fragment arguments under the name "key".
     */
    public static NewsCultureFragment newInst(String type) {
        NewsCultureFragment f = new NewsCultureFragment();
        Bundle bundel = new Bundle();
        bundel.putString("key", type);
        f.setArguments(bundel);
        return f;
    }

    @Override
    public void initData() {
        // Clears sections from an earlier run so that a repeated initData, such as a refresh, does
        // not add every section a second time.
        if (mMainGroupView != null && mMainGroupView.getChildCount() > 0) {
            mMainGroupView.removeAllViews();
        }
        List<ColumnCmsEntry> sort = null;
        // An empty or null key falls back to the column list stored under "vod".
        if (TextUtils.isEmpty(mKey)) {
            sort = ColumnBasicListManager.getInstance().findDllListByKey("vod");
        } else {
            sort = ColumnBasicListManager.getInstance().findDllListByKey(mKey);
        }
        if (sort != null && !sort.isEmpty()) {
            for (ColumnCmsEntry ch : sort) {
                // The column key string alone decides the layout. "title-brief-more_content" gives
                // a text list, "big_image-more_content-parent_column" gives an image grid of child
                // columns, and anything else gives the inherited column view.
                if (TextUtils.equals(ch.getKey(), "title-brief-more_content")) {
                    // 列表样式
                    createListView(ch.getName(), ch.getDescription(), ch.getId());
                } else if (TextUtils.equals(ch.getKey(), "big_image-more_content-parent_column")) {
                    // 宫格样式
                    List<ColumnCmsEntry> sortyu = ch.getDlist();
                    // Sorts the child columns first, so the first six shown in the grid and the
                    // list handed to the "more" screen follow this order.
                    ColumnBasicListManager.getInstance().sort(sortyu);
                    createGridView((ArrayList<ColumnCmsEntry>) sortyu, ch.getName(), ch.getDescription(), ch.getId());
                } else {
                    createColumnView(ch.getName(), ch.getId());
                }
            }
        }
        // Runs as soon as the views are added, without waiting for the network loads that
        // createListView and createGridView started.
        onRefreshComplete();
    }

    /**
     * Loads the contents of column id and renders them into v, the inflated list section. The
     * cache key repeats the id, so id 42 gives "42column_42". The cache file name is the same one
     * getGridData uses, and the two are kept apart only by their key prefixes.
     */
    private void getListData(long id, View v) {
        String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns/" + id + "/contents?";
        new DataFileCacheManager<ArrayList<ContentCmsEntry>>(App.getInstance().getApplicationContext(), id + "column_" + id,
                App.getInstance().getPackageName() + "columnPlayFragment.txt") {

            @Override
            public ArrayList<ContentCmsEntry> jsonToBean(JSONObject json) {
                ArrayList<ContentCmsEntry> dlist = null;
                if (json != null && !TextUtils.isEmpty(json.toString())) {
                    try {
                        JSONArray attr = json.optJSONArray("data");
                        if (attr != null && attr.length() > 0) {
                            dlist = new ArrayList<>();
                            for (int i = 0; i < attr.length(); ++i) {
                                JSONObject obj = (JSONObject) attr.get(i);
                                ContentCmsEntry entry = new Gson().fromJson(obj.toString(), ContentCmsEntry.class);
                                int modeType = _newsHelper.getmContentCmsApi().getModeType(entry.getType(), 0);
                                // Only mode type 3 entries get a show type and the optional
                                // extension.show object parsed into ShowExtends. All other entries
                                // skip that step.
                                if (modeType == 3) {
                                    entry.setShowType(modeType);
                                    JSONObject extendsObj = obj.optJSONObject("extension");
                                    if (extendsObj != null) {
                                        JSONObject showObj = extendsObj.optJSONObject("show");
                                        if (showObj != null) {
                                            ContentCmsEntry.ShowExtends showExtends = new Gson().fromJson(showObj.toString(), ContentCmsEntry.ShowExtends.class);
                                            entry.setShowExtends(showExtends);
                                        }
                                    }
                                }
                                // Every entry gets its mode type, whether or not it is 3.
                                entry.setModeType(modeType);
                                dlist.add(entry);
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException stops the loop, but entries already added remain in
                        // dlist and are still returned.
                        e.printStackTrace();
                    }
                }
                return dlist;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setRequestType(DataReuqestType.GET).setUrl(url)
                .setToken(App.getInstance().getCurrentToken()).setTagView(v).build(), false).setCallback(new DataRequest.DataCallbackTag<ArrayList<ContentCmsEntry>>() {

            @Override
            public void onSuccess(Object object, boolean isAppend, ArrayList<ContentCmsEntry> data) {
                if (object != null) {
                    View view = (View) object;

                    View bottom_space_line = view.findViewById(R.id.bottom_more_view);
                    TextView fir = (TextView) view.findViewById(R.id.first_title_txt);
                    TextView firtx = (TextView) view.findViewById(R.id.first_content_txt);
                    TextView ser = (TextView) view.findViewById(R.id.second_title_txt);
                    TextView sertx = (TextView) view.findViewById(R.id.second_content_txt);
                    TextView thir = (TextView) view.findViewById(R.id.thrid_title_txt);
                    TextView thirtx = (TextView) view.findViewById(R.id.third_content_txt);
                    TextView four = (TextView) view.findViewById(R.id.four_title_txt);
                    TextView fourtx = (TextView) view.findViewById(R.id.four_content_txt);
                    int i = 0;
                    if (data != null && !data.isEmpty()) {
                        view.setVisibility(View.VISIBLE);
                        for (i = 0; i < data.size() && i < 4; i++) {
                            ContentCmsEntry entry = null;
                            if (data != null && i < data.size()) {
                                entry = data.get(i);
                            }
                            switch (i) {
                                case 0:
                                    setListValues(fir, firtx, entry);
                                    break;
                                case 1:
                                    setListValues(ser, sertx, entry);
                                    break;
                                case 2:
                                    setListValues(thir, thirtx, entry);
                                    break;
                                case 3:
                                    setListValues(four, fourtx, entry);
                                    break;
                            }
                        }
                    }
                    // Hides the rows that were not filled. With no data, the block two levels
                    // above the first summary text and the bottom "more" bar are both removed.
                    // With two entries, i is 2 and only the third and fourth rows are hidden.
                    if (i == 0) {
                        View child1 = (View) firtx.getParent();
                        View child2 = (View) child1.getParent();
                        child2.setVisibility(View.GONE);
                        bottom_space_line.setVisibility(View.GONE);
                    } else if (i == 1) {
                        ((View) sertx.getParent()).setVisibility(View.GONE);
                        ((View) thirtx.getParent()).setVisibility(View.GONE);
                        ((View) fourtx.getParent()).setVisibility(View.GONE);
                    } else if (i == 2) {
                        ((View) thirtx.getParent()).setVisibility(View.GONE);
                        ((View) fourtx.getParent()).setVisibility(View.GONE);
                    } else if (i == 3) {
                        ((View) fourtx.getParent()).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSuccess(boolean isAppend, ArrayList<ContentCmsEntry> data) {

            }

            @Override
            public void onFail(ApiException e) {
                // On failure the section keeps its inflated placeholder content, and the refresh
                // indicator is ended again.
                e.printStackTrace();
                onRefreshComplete();
            }
        });
    }

    /**
     * Loads the article counts for the grid section's child columns into view, with id used only
     * in the cache key. Child ids are joined with commas, so ids 5, 7 and 9 give
     * ".../public/columns/5,7,9/stat". When data is null or empty, the URL stays at
     * ".../public/columns/" with no "/stat".
     */
    private void getGridData(List<ColumnCmsEntry> data, View view, long id) {
        // 拼接所有子栏目的Id
        String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns/";
        if (data != null && !data.isEmpty()) {
            int pos = 0;
            for (ColumnCmsEntry entry : data) {
                url += entry.getId();
                if (pos != data.size() - 1) {
                    url += ",";
                }
                pos++;
            }
            url += "/stat";
        }
        // The callback reads this list back from the view it receives, so the tag must be set
        // before the request is sent.
        view.setTag(data);
        new DataFileCacheManager<LinkedHashMap<String, Long>>(App.getInstance().getApplicationContext(), "678888" + "cmn_" + id, App.getInstance().getPackageName() + "columnPlayFragment.txt") {

            @Override
            public LinkedHashMap<String, Long> jsonToBean(JSONObject json) {
                LinkedHashMap<String, Long> map = null;
                if (json != null && !TextUtils.isEmpty(json.toString())) {
                    map = new LinkedHashMap<>();
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        long value = json.optLong(key);
                        map.put(key, value);
                    }
                }
                return map;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setRequestType(DataReuqestType.GET).setUrl(url)
                .setToken(App.getInstance().getCurrentToken()).setTagView(view).build(), false).setCallback(new DataRequest.DataCallbackTag<LinkedHashMap<String, Long>>() {

            @Override
            public void onSuccess(Object object, boolean isAppend, LinkedHashMap<String, Long> map) {
                if (object != null) {
                    View view = (View) object;
                    List<ColumnCmsEntry> df = (List<ColumnCmsEntry>) view.getTag();
                    ArrayList<ColumnCmsEntry> data = null;
                    if (df != null && !df.isEmpty()) {
                        data = new ArrayList<>();
                        for (ColumnCmsEntry ch : df) {
                            String key = String.valueOf(ch.getId());
                            long count = -1;
                            if (map.get(key) != null) {
                                count = map.get(key);
                            }
                            if (count != -1) {
                                ch.setTotalWorks(count);
                            }
                            data.add(ch);
                        }
                    }


                    View bottom_space_line = view.findViewById(R.id.bottom_more_view);

                    ImageView fir = (ImageView) view.findViewById(R.id.first_item_image);
                    TextView firtx = (TextView) view.findViewById(R.id.first_item_title);
                    TextView firtres = (TextView) view.findViewById(R.id.first_item_result);
                    ImageView ser = (ImageView) view.findViewById(R.id.second_item_image);
                    TextView sertx = (TextView) view.findViewById(R.id.second_item_title);
                    TextView sertres = (TextView) view.findViewById(R.id.second_item_result);
                    ImageView thir = (ImageView) view.findViewById(R.id.third_item_image);
                    TextView thirtx = (TextView) view.findViewById(R.id.third_item_title);
                    TextView thirtres = (TextView) view.findViewById(R.id.third_item_result);
                    ImageView four = (ImageView) view.findViewById(R.id.four_item_image);
                    TextView fourtx = (TextView) view.findViewById(R.id.four_item_title);
                    TextView fourtres = (TextView) view.findViewById(R.id.four_item_result);
                    ImageView five = (ImageView) view.findViewById(R.id.five_item_image);
                    TextView fivetx = (TextView) view.findViewById(R.id.five_item_title);
                    TextView fivetres = (TextView) view.findViewById(R.id.five_item_tresult);
                    ImageView six = (ImageView) view.findViewById(R.id.six_item_image);
                    TextView sixtx = (TextView) view.findViewById(R.id.six_item_title);
                    TextView sixres = (TextView) view.findViewById(R.id.six_item_result);


                    int i = 0;
                    if (data != null && !data.isEmpty()) {
                        view.setVisibility(View.VISIBLE);
                        // Fills at most six tiles, and afterwards i holds the number filled, from
                        // 0 to 6.
                        for (i = 0; i < data.size() && i < 6; i++) {
                            ColumnCmsEntry entry = null;
                            if (data != null && i < data.size()) {
                                entry = data.get(i);
                            }
                            switch (i) {
                                case 0:
                                    setGridThumb(fir, firtx, firtres, entry);

                                    break;
                                case 1:
                                    setGridThumb(ser, sertx, sertres, entry);
                                    break;
                                case 2:
                                    setGridThumb(thir, thirtx, thirtres, entry);
                                    break;
                                case 3:
                                    setGridThumb(four, fourtx, fourtres, entry);
                                    break;
                                case 4:
                                    setGridThumb(five, fivetx, fivetres, entry);
                                    break;
                                case 5:
                                    setGridThumb(six, sixtx, sixres, entry);
                                    break;
                            }
                        }
                    }

                    // Tiles one to three make up the upper group, and tiles four to six sit under
                    // the container two levels above the fourth image. Unfilled tiles in a partly
                    // filled group are set INVISIBLE so they keep their space and the filled tiles
                    // keep their width. An empty lower group is removed with GONE. For example,
                    // with two children the third tile goes invisible and the lower group is
                    // removed.
                    if (i == 0) {
                        View child1 = (View) fir.getParent().getParent();
                        View child2 = (View) child1.getParent();
                        child2.setVisibility(View.GONE);
                        bottom_space_line.setVisibility(View.GONE);
                    } else if (i == 1) {
                        ((View) ser.getParent()).setVisibility(View.INVISIBLE);
                        ((View) thir.getParent()).setVisibility(View.INVISIBLE);
                        ((View) four.getParent().getParent()).setVisibility(View.GONE);
                    } else if (i == 2) {
                        ((View) thir.getParent()).setVisibility(View.INVISIBLE);
                        ((View) four.getParent().getParent()).setVisibility(View.GONE);
                    } else if (i == 3) {
                        ((View) four.getParent().getParent()).setVisibility(View.GONE);
                    } else if (i == 4) {
                        ((View) five.getParent()).setVisibility(View.INVISIBLE);
                        ((View) six.getParent()).setVisibility(View.INVISIBLE);
                    } else if (i == 5) {
                        ((View) six.getParent()).setVisibility(View.INVISIBLE);
                    }

                }
            }


            @Override
            public void onSuccess(boolean isAppend, LinkedHashMap<String, Long> data) {
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                onRefreshComplete();
            }
        });

    }

    /**
     * Fills one list row. entry must not be null. The row is the container two levels above the
     * title, and it is made VISIBLE again in case an earlier load hid it. The entry is stored on
     * the row under tag_colplay_cid, and the click handler reads it back from the clicked view
     * before passing it to _newsHelper.goDetail.
     */
    public void setListValues(TextView title, TextView describe, ContentCmsEntry entry) {
        View parent = (View) title.getParent().getParent();
        parent.setVisibility(View.VISIBLE);
        title.setText(entry.getTitle());
        describe.setText(entry.getSummary());
        parent.setTag(R.id.tag_colplay_cid, entry);
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ContentCmsEntry cms = (ContentCmsEntry) view.getTag(R.id.tag_colplay_cid);
                if (cms != null) {
                    _newsHelper.goDetail(cms);
                }

            }
        });
    }

    /**
     * Fills one grid tile, whose container is the image's parent. A missing icon URL is passed as
     * an empty path, with cuture_person_default_image as the image for load errors. The subtitle
     * shows the totalWorks count that the stat callback merged in, or the earlier value if no
     * count arrived.
     */
    public void setGridThumb(ImageView view, TextView title, TextView des, ColumnCmsEntry entry) {
        View parent = (View) view.getParent();
        String imgpath = "";
        if (!TextUtils.isEmpty(entry.getIcon_url())) {
            imgpath = entry.getIcon_url();
        }
        Util.LoadImageErrorUrl(view, imgpath, null, R.drawable.cuture_person_default_image);
        title.setText(entry.getName());
        des.setText("一共" + entry.getTotalWorks() + "篇文章");
        parent.setTag(R.id.tag_colplay_cid, entry);
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ColumnCmsEntry entry = (ColumnCmsEntry) view.getTag(R.id.tag_colplay_cid);
                if (entry != null) {
                    checkColumnListType(entry);
                }

            }
        });
    }

    /**
     * Opens the child column screen with its name as the title, its id under "type" and the whole
     * entry under "object". A list_type of "bianmin" picks CultureGridInfo2Fragment, and any other
     * value picks CultureGridInfoFragment. A null entry does nothing.
     */
    public void checkColumnListType(ColumnCmsEntry entry) {
        if (entry != null) {
            Intent intent = new Intent();
            Bundle bundle = DzTopBarActivity.getTitleBundle(0, entry.getName());
            bundle.putLong("type", entry.getId());
            bundle.putSerializable("object", entry);
            intent.putExtras(bundle);
            if (TextUtils.equals(entry.getList_type(), "bianmin")) {
                DzTopBarActivity.start(getActivity(), CultureGridInfo2Fragment.class.getName(), intent);
            } else {
                DzTopBarActivity.start(getActivity(), CultureGridInfoFragment.class.getName(), intent);
            }
        }
    }

    /**
     * True only for the list-style key that initData also checks.
     */
    public boolean isCultureList(String key) {
        if (TextUtils.equals(key, "title-brief-more_content")) {
            return true;
        }
        return false;
    }


    /**
     * Inflates a list section without a parent, sets its header and starts the content load before
     * adding it to the page. The load renders into the view it was given, so the response can
     * arrive at any time. The "more" button keeps the title as its tag and opens
     * CultureListFragment with the column id under "type".
     */
    public void createListView(String title, String des, final long cid) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.culture_list_view, null);
        if (view != null) {
            TextView titles = (TextView) view.findViewById(R.id.clolumn_title);
            TextView describr = (TextView) view.findViewById(R.id.clolumn_describr_txt);
            View moreBnt = view.findViewById(R.id.more_btn_view);
            titles.setText(title);
            describr.setText(des);
            getListData(cid, view);
            moreBnt.setTag(title);
            mMainGroupView.addView(view);
            moreBnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = (String) view.getTag();
                    Intent intent = new Intent();
                    Bundle bundle = DzTopBarActivity.getTitleBundle(0, title);
                    bundle.putLong("type", cid);
                    intent.putExtras(bundle);
                    DzTopBarActivity.start(getActivity(), CultureListFragment.class.getName(), intent);
                }
            });
        }
    }

    /**
     * Inflates a grid section and starts the count load for the child columns in list. The "more"
     * button opens CultureGridFragment with the same list under "arr" and the parent column id
     * under "id". Because the stat callback updates those entries, the counts reach that screen
     * once they have loaded.
     */
    public void createGridView(final ArrayList<ColumnCmsEntry> list, String title, String des, final long cid) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.culture_video_view, null);
        if (view != null) {
            TextView titles = (TextView) view.findViewById(R.id.clolumn_title);
            TextView describr = (TextView) view.findViewById(R.id.clolumn_describr_txt);
            View moreBnt = view.findViewById(R.id.more_btn_view);
            titles.setText(title);
            describr.setText(des);
            getGridData(list, view, cid);
            moreBnt.setTag(title);
            mMainGroupView.addView(view);
            moreBnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = (String) view.getTag();
                    Intent intent = new Intent();
                    Bundle bundle = DzTopBarActivity.getTitleBundle(0, title);
                    bundle.putSerializable("arr", list);
                    bundle.putLong("id", cid);
                    intent.putExtras(bundle);
                    DzTopBarActivity.start(getActivity(), CultureGridFragment.class.getName(), intent);
                }
            });
        }
    }
}
