/*
 * Shows a pull-to-refresh list of news loaded page by page from the API path in the fragment
 * arguments. It can add an auto-scrolling image banner as the list header, filled from a second
 * path. onViewCreated reads the arguments, lets the base class build the list, wires item clicks
 * and loads page 0. A pull-down reloads page 0 and a pull-up requests the next page, with the page
 * field tracking the last requested page so a failed load-more can be rolled back. Tapping a row
 * or banner item opens its web link in a share page when it has one, otherwise the news detail
 * screen.
 */
package com.norrenia.wenshancms.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrenia.core.common.view.banner.BannerItem;
import com.norrenia.core.common.view.banner.BaseBanner;
import com.norrenia.core.common.view.banner.SimpleImageBanner;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.adapter.NewsListAdapter;
import com.norrenia.wenshancms.bean.INewsData;
import com.norrenia.wenshancms.bean.TestNewsData;
import com.norrenia.wenshancms.business.IGetNews;
import com.norrenia.wenshancms.business.NewsListGetterFactory;
import com.norrenia.wenshancms.util.IntentUtils;
import com.norrenia.wenshancms.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends AbsListFragment {

    /**
     * Argument keys for this fragment. Neither factory sets KEY_API_TAG, so apiTag stays empty
     * unless a caller puts that key into the arguments itself.
     */
    public static final String KEY_HAS_BANNER = "NewsListFragment_has_banner";
    public static final String KEY_API_PATH = "NewsListFragment_api_path";
    public static final String KEY_API_BANNER_PATH = "NewsListFragment_api_banner_path";
    public static final String KEY_API_TAG = "NewsListFragment_api_tag";
    /**
     * These are filled from the arguments in onViewCreated. isHasBanner later decides in
     * setListAdapter whether a banner header is added.
     */
    protected boolean isHasBanner = false;
    protected NewsListAdapter adapter;
    protected String apiListPath = "";
    protected String apiBannerPath = "";
    private String apiTag = "";
    private SimpleImageBanner banner;
    /**
     * Holds the last non-empty banner result, so a banner click position indexes the same item
     * that was turned into its BannerItem.
     */
    private List<INewsData> bannerDataList;
    /**
     * Created on the first getData call and reused for every later page.
     */
    private IGetNews newsGetter;
    /**
     * Last page requested from the list getter, where 0 is the first page.
     */
    private int page;

    /**
     * Builds the fragment with an empty banner path, while the second overload also sets one. The
     * banner is only requested when isHasBanner is true.
     */
    public static NewsListFragment newInstance(boolean isHasBaner, String apiPath) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putBoolean(KEY_HAS_BANNER, isHasBaner);
        bundle.putString(KEY_API_PATH, apiPath);
        bundle.putString(KEY_API_BANNER_PATH, "");
        return fragment;
    }

    public static NewsListFragment newInstance(boolean isHasBaner, String apiPath, String bannerPath) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putBoolean(KEY_HAS_BANNER, isHasBaner);
        bundle.putString(KEY_API_PATH, apiPath);
        bundle.putString(KEY_API_BANNER_PATH, bannerPath);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The arguments are read before the superclass call because setListAdapter checks
        // isHasBanner, in case the base class builds the list during that call.
        if (getArguments() != null) {
            Bundle b = getArguments();
            isHasBanner = b.getBoolean(KEY_HAS_BANNER, false);
            apiListPath = b.getString(KEY_API_PATH, "");
            apiBannerPath = b.getString(KEY_API_BANNER_PATH, "");
            apiTag = b.getString(KEY_API_TAG, "");
        }

        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView.setBackgroundResource(R.color.white);
        initAction();
        // Loads page 0 as soon as the view exists, the same request a pull-down makes.
        getData(0);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // A pull-down reloads from page 0, and getData resets the page counter to match.
        getData(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // The counter is advanced before the request and is rolled back if it fails, so the
        // next pull-up asks for the same page again.
        page++;
        getData(page);
    }

    /**
     * Records the requested page, then asks the getter for it. The getter's isAppend flag decides
     * whether the adapter appends rows or replaces the list, so one callback serves both refresh
     * and load-more.
     */
    protected void getData(final int page) {
        this.page = page;
        // The getter is bound to apiListPath when it is created, so changing apiListPath
        // afterwards does not change where later pages come from.
        if (newsGetter == null) {
            newsGetter = getGetter();
        }
        newsGetter.getNewsList(page, new DataRequest.DataCallback<List<INewsData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<INewsData> data) {
                adapter.update(data, isAppend);
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                // Only a failed load-more whose page is still the current one is rolled back. If a
                // pull-down has meanwhile reset page to 0, a late failure of page 2 leaves it at 0
                // rather than setting 1. A failed page 0 is never rolled back.
                if (page > 0 && NewsListFragment.this.page == page) {
                    NewsListFragment.this.page = page - 1;
                }
                // The refresh indicator is closed on both outcomes so the list does not stay in
                // its loading state.
                pullToRefreshListView.onRefreshComplete();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Makes a new getter for apiBannerPath on each call and always asks for page 0. A failure is
     * only logged, leaving the banner as it was.
     */
    private void getBannerData() {
        IGetNews bannerGetter = getGetter(apiBannerPath);
        bannerGetter.getNewsList(0, new DataRequest.DataCallback<List<INewsData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<INewsData> data) {
                setBannerShow(data);
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Overridable hooks for the list getter. The factory receives the context, apiTag and the
     * path, so list and banner getters share the same tag.
     */
    protected IGetNews getGetter() {
        return getGetter(apiListPath);
    }

    protected IGetNews getGetter(String api) {
        return NewsListGetterFactory.getInstance().getNewsGetter(context, apiTag, api);
    }

    private void initAction() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListViewItemClick(parent, view, position, id);
            }
        });
    }

    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views take the first list positions, so the position is shifted to an adapter
        // index. With the banner header, position 1 is news item 0, and a click reported on the
        // banner row gives -1, which the range check ignores.
        int i = position - listView.getHeaderViewsCount();
        List<INewsData> list = adapter.getData();
        if (list != null && i >= 0 && i < list.size()) {
            INewsData data = list.get(i);
            // Items with a web link open a share page, with the title passed twice. The others
            // open the news detail screen with getNewsId() and getNewsSeeNum().
            if (!TextUtils.isEmpty(data.getWebUrl())) {
                String thumb = "";
                // Any exception here, such as a null or empty thumb list, only leaves the
                // thumbnail empty, and the page still opens.
                try {
                    thumb = data.getShowThumb().get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                IntentUtils.goShareWeb(context, "", data.getWebUrl(), data.getShowTitle(), data.getShowTitle(), thumb);
            } else {
                IntentUtils.goNewsDetailAct(context, data.getNewsId(), data.getNewsSeeNum());
            }
        }
    }

    @Override
    public void setListAdapter(ListView listView) {
        // The adapter is created here, and getData and the click handler read it from this field.
        adapter = new NewsListAdapter(context);
        listView.setAdapter(adapter);
        if (isHasBanner) {
            setBannerHeader();
        }
    }

    protected void setBannerHeader() {
        // Inflated without a parent, so the view normally has no layout params yet and the branch
        // below creates them.
        banner = (SimpleImageBanner) LayoutInflater.from(context).inflate(R.layout.banner_layout, null);
        listView.addHeaderView(banner);
        int screenWidth = act.getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度（像素）
        // The banner height keeps a 16:9 ratio using integer division, so a 1080-pixel-wide screen
        // gives 1080 * 9 / 16 = 607.
        int destheight = screenWidth * 9 / 16;

        // AbsListView.LayoutParams is used because the banner sits in the ListView as a header.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) banner.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(screenWidth, destheight);
        } else {
            params.width = screenWidth;
            params.height = destheight;
        }
        banner.setLayoutParams(params);
        // Auto-scroll timing, with both values set to 4 in the units the banner class uses.
        banner.setDelay(4);
        banner.setPeriod(4);
        banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Positions are checked against bannerDataList, which is null until banner data
                // arrives, so clicks before then do nothing. Otherwise the choice between share
                // page and detail screen matches onListViewItemClick.
                if (bannerDataList != null && position >= 0 && position < bannerDataList.size()) {
                    if (!TextUtils.isEmpty(bannerDataList.get(position).getWebUrl())) {
                        INewsData data = bannerDataList.get(position);
                        String thumb = "";
                        try {
                            thumb = data.getShowThumb().get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        IntentUtils.goShareWeb(context, "", data.getWebUrl(), data.getShowTitle(),
                                data.getShowTitle(), thumb);
                    } else {
                        IntentUtils.goNewsDetailAct(context, bannerDataList.get(position).getNewsId(), bannerDataList.get(position).getNewsSeeNum());
                    }
                }
            }
        });

        // The banner data request starts only after the header and its click handler are in place,
        // so setBannerShow finds the banner ready.
        getBannerData();
    }

    private void setBannerShow(List<INewsData> data) {
        // A null or empty result is ignored, which keeps whatever the banner showed before and
        // leaves bannerDataList unchanged.
        if (data == null || data.isEmpty()) {
            return;
        }
        this.bannerDataList = data;
        ArrayList<BannerItem> bannerList = new ArrayList<>();
        for (INewsData news : data) {
            BannerItem item = new BannerItem();
            bannerList.add(item);
            item.imgUrl = StringUtil.getFirstImageFromList(news.getShowThumb());
            String title = news.getShowTitle();
            // Each title gets a suffix with the thumb count and visitor text. A news with 3 thumbs
            // and visitor text "120" gets title + " 3图 120", and a null thumb list counts as 0.
            int i = news.getShowThumb() != null ? news.getShowThumb().size() : 0;
            CharSequence visitorText = news.getShowAllVisitorText();
            String moreText = " " + i + "图 " + visitorText;
            SpannableString ss = new SpannableString(moreText);
            // The span covers only the suffix, so it is drawn at 70% size while the title keeps
            // its normal size.
            ss.setSpan(new RelativeSizeSpan(0.7f), 0, moreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(title).append(ss);

            item.title = builder;
        }

        // The new source replaces the banner's items, and scrolling is started with them.
        if (banner != null) {
            banner.setSource(bannerList);
            banner.startScroll();
        }
    }

    private void testBannerShow() {
        ArrayList<BannerItem> bannerList = new ArrayList<BannerItem>();
        BannerItem item = new BannerItem();
        bannerList.add(item);
        item.imgUrl = "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2526412260,2769936921&fm=173&s=B9365C94084890C20619DDD1030050BA&w=580&h=336&img.JPEG";
        String title = "中国敲定的大动作\n";
        String moreText = "10图 100评";
        SpannableString ss = new SpannableString(moreText);
        ss.setSpan(new RelativeSizeSpan(0.5f), 0, moreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(title).append(ss);

        item.title = builder;

        BannerItem item1 = new BannerItem();
        bannerList.add(item1);
        item1.imgUrl = "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2526412260,2769936921&fm=173&s=B9365C94084890C20619DDD1030050BA&w=580&h=336&img.JPEG";
        title = "中国敲定的大动作，会改变南亚的格局吗？\n";
        moreText = "10图 100评";
        SpannableString ss1 = new SpannableString(moreText);
        ss1.setSpan(new RelativeSizeSpan(0.5f), 0, moreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        builder2.append(title).append(ss1);
        item1.title = builder2;

        banner.setSource(bannerList);
        banner.startScroll();
    }

    private void testData() {
        ArrayList<INewsData> list = new ArrayList<>();
        TestNewsData data = new TestNewsData("飓风下美国华人的36小时逃亡:10个加油站9个没油",
                INewsData.NewsShowStyle.NEWS_THREE_IMAGE);
        list.add(data);
        List<String> images = new ArrayList<>();
        images.add("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=1948685160,2043377294&fm=173&s=02B656806028530FF0384DD10100C0B2&w=434&h=277&img.JPEG");
        images.add("https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=2961090695,3240488682&fm=173&s=A122D3110A71078014B1EDCC0300E0B3&w=415&h=268&img.JPEG");
        images.add("https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=3557742200,4181956762&fm=173&s=7183BA557C3180091908A17803006073&w=375&h=241&img.JPEG");
        data.setThumbs(images);

        TestNewsData data1 = new TestNewsData("test", INewsData.NewsShowStyle.NEWS_NORMAL);
        list.add(data1);
        data1.setThumbs("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2001966528,2731039395&fm=173&s=EFD26B84566224AACD18151A0300C090&w=339&h=240&img.JPEG");

        TestNewsData data2 = new TestNewsData("test", INewsData.NewsShowStyle.NEWS_NORMAL);
        list.add(data2);
        data2.setThumbs("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2001966528,2731039395&fm=173&s=EFD26B84566224AACD18151A0300C090&w=339&h=240&img.JPEG");

        TestNewsData data3 = new TestNewsData("test", INewsData.NewsShowStyle.NEWS_AD);
        list.add(data3);
        data3.setThumbs("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png");

        adapter.update(list, false);
    }


}
