/*
 * Shows one special topic, picked by a tag from the fragment arguments, as a news list with a
 * header for the topic image and intro. The intro and the list are loaded by separate requests.
 * The intro fills the header and enables sharing, while the list pages feed the adapter through a
 * NewsGetter. The top bar share button opens a platform popup, and the share uses the loaded intro
 * data and a link built from its nid and the tag.
 */
package com.norrenia.wenshancms.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.common.view.CustomeProgressDialog;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.img.GlideImgManager;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.thirdloginandshare.share.AbsShare;
import com.norrenia.thirdloginandshare.share.ShareContent;
import com.norrenia.thirdloginandshare.share.ShareFactory;
import com.norrenia.thirdloginandshare.share.SharePlatform;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.adapter.NewsListAdapter;
import com.norrenia.wenshancms.bean.INewsData;
import com.norrenia.wenshancms.bean.SpecialTopicNewsData;
import com.norrenia.wenshancms.business.IGetNews;
import com.norrenia.wenshancms.business.NewsGetter;
import com.norrenia.wenshancms.util.IntentUtils;
import com.norrenia.wenshancms.view.SharePopupwindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialTopicFragment extends AbsListFragment {
    public static final String KEY_SPECIAL_TAG = "SpecialTopicFragment_tag";
    /**
     * Topic tag, empty when no argument is given. It keys the intro request, its cache file, the
     * list request and the share link.
     */
    private String tag = "";
    private NewsListAdapter adapter;
    private int page;
    private IGetNews getter;
    private CustomeProgressDialog dialog;
    private ImageView specialHeaderImageView;
    private TextView specialHeaderTitleText;
    private View specialInfoView;
    private SharePopupwindow sharePopupwindow;
    /**
     * Intro from the last successful intro load. It stays null until then, or when no usable entry
     * came back, and while it is null the share action does nothing.
     */
    private SpecialTopicNewsData specialTopicNewsData;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The tag is read before the base setup so that setListAdapter and getSpecialIntroduce,
        // which both build requests from it, see it if the base class calls them during its own
        // onViewCreated.
        if(getArguments() != null){
            tag = getArguments().getString(KEY_SPECIAL_TAG,"");
        }
        super.onViewCreated(view, savedInstanceState);
        setTopBar();
        // The dialog is shown only here, for the first page. Later pulls do not show it, and
        // either list callback dismisses it.
        dialog = CustomeProgressDialog.show(context, "加载中...");
        getListData(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header added in setListAdapter takes position 0, so position 1 is adapter
                // index 0. A tap on the header gives -1 and is ignored.
                int itemPosition = position - listView.getHeaderViewsCount();
                List<INewsData> dataList = adapter.getData();

                if(dataList != null && itemPosition >= 0 && itemPosition < dataList.size()){
                    if(!TextUtils.isEmpty(dataList.get(itemPosition).getWebUrl())){
                        INewsData newsData =  dataList.get(itemPosition);
                        String thumb = "";

                        try{
                            thumb = newsData.getShowThumb().get(0);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        IntentUtils.goShareWeb(context,"",newsData.getWebUrl(), newsData.getShowTitle(),
                                newsData.getShowTitle(), thumb);
                    }else {
                        IntentUtils.goNewsDetailAct(context,dataList.get(itemPosition).getNewsId(),dataList.get(itemPosition).getNewsSeeNum());
                    }
                }
            }
        });
    }

    private void setTopBar(){
        if(act  instanceof WhiteTopBarActivity){
            WhiteTopBarActivity whiteTopBarActivity = (WhiteTopBarActivity) act;
            TextView textView = whiteTopBarActivity.getTopBarRightText();
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icon_share,0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(sharePopupwindow == null) {
                        sharePopupwindow = new SharePopupwindow(getActivity());
                        sharePopupwindow.setOnShareItemClickListener(new SharePopupwindow.OnShareItemClickListener() {
                            @Override
                            public void onShareItemClick(SharePlatform sp) {
                                onSharePlatform(sp);
                            }
                        });
                    }
                    sharePopupwindow.show(v);
                }
            });
        }
    }

    private void onSharePlatform(SharePlatform sp){
        if(specialTopicNewsData != null){
            ShareContent shareContent = new ShareContent();
            // An empty intro is replaced by the topic title followed by a fixed suffix.
            shareContent.disc = TextUtils.isEmpty(specialTopicNewsData.getZhuanTiIntro()) ?
                    specialTopicNewsData.getTitle() + " 专题" : specialTopicNewsData.getZhuanTiIntro();
            shareContent.thumb = specialTopicNewsData.getZhuanTiImagePath();
            shareContent.title = specialTopicNewsData.getTitle();
            // With nid 12 and tag "a1", the link is the share base URL followed by
            // "/#/news_special/12/a1".
            shareContent.url = App.getInstance().getServiceAPI().getShareBaseUrl() + "/#/news_special/" + specialTopicNewsData.getNid() + "/" + tag;
            shareContent.type = ShareContent.UrlType.WebPage;

            AbsShare share = ShareFactory.createShare(context, sp);
            share.share(shareContent);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        getListData(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // A pull-up asks for the next page. A pull-down resets the page to 0 through getListData.
        page ++;
        getListData(page);
    }

    @Override
    protected PullToRefreshBase.Mode getListViewMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    public void setListAdapter(ListView listView) {
        adapter = new NewsListAdapter(context);
        listView.setAdapter(adapter);
        // The header holds the topic image and intro. Its views are kept in fields so the intro
        // callback can fill them later.
        View headerView = LayoutInflater.from(context).inflate(R.layout.special_top_header_layout,null);
        listView.addHeaderView(headerView);

        specialHeaderImageView = headerView.findViewById(R.id.image_special);
        specialHeaderTitleText = headerView.findViewById(R.id.tv_special_title);
        specialInfoView = headerView.findViewById(R.id.special_info_view);

        // The intro is requested once, when the adapter is set up, and it fills the header
        // independently of the list request.
        getSpecialIntroduce();
    }

    private void getSpecialIntroduce(){
        String url = App.getInstance().getServiceAPI().makeUrl("services/specialtopic_intro.json",
                "specialtag", tag);

        // The intro is cached in one file per tag, so tag "a1" uses "tag_a1.txt".
        new DataFileCacheManager<SpecialTopicNewsData>(context, "all", "tag_"+ tag +".txt"){
            @Override
            public SpecialTopicNewsData jsonToBean(JSONObject json) {

                if (json != null){
                    JSONArray array = json.optJSONArray("result");

                    if(array != null){
                        // Returns the first entry in the result array with a non-zero nid. A
                        // missing result array, an empty one, or one whose entries all have nid 0
                        // gives null.
                        for (int i = 0; i < array.length(); i++){
                            SpecialTopicNewsData newsData = new SpecialTopicNewsData(array.optJSONObject(i));
                            if(newsData != null && newsData.getNid() != 0){
                                return newsData;
                            }
                        }
                    }
                }
                return null;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).build(), false).
                setCallback(new DataRequest.DataCallback<SpecialTopicNewsData>() {
            @Override
            public void onSuccess(boolean isAppend, SpecialTopicNewsData data) {
                // Assigned even when null, which keeps sharing disabled.
                specialTopicNewsData = data;

                if(data != null){
                    GlideImgManager.getInstance().showImg(context,specialHeaderImageView,data.getZhuanTiImagePath());

                    String specialIntro = "";

                    if(!TextUtils.isEmpty(data.getZhuanTiIntro())){
                        specialIntro = data.getZhuanTiIntro();
                    }

                    specialHeaderTitleText.setText(specialIntro);
                    // The info area is hidden when the intro is missing or empty, but the topic
                    // image is still loaded.
                    specialInfoView.setVisibility(TextUtils.isEmpty(specialIntro) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onFail(ApiException e) {
                // A failure is only logged. The header keeps its inflated contents and sharing
                // stays disabled.
                e.printStackTrace();
            }
        });
    }

    private void getListData(int page){
        this.page = page;
        // The getter is built once with the tag in its request path. Later calls reuse it, and
        // only the page number changes.
        if(getter == null){
            NewsGetter newsGetter = new NewsGetter(context, "services/specialtopic_list.json?specialtag=" + tag);
            newsGetter.setNoMorePage(true);
            getter = newsGetter;
        }

        getter.getNewsList(page, new DataRequest.DataCallback<List<INewsData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<INewsData> data) {
                adapter.update(data,isAppend);
                pullToRefreshListView.onRefreshComplete();
                if(dialog != null){
                    dialog.dismiss();
                }
            }
            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                pullToRefreshListView.onRefreshComplete();
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }
}
