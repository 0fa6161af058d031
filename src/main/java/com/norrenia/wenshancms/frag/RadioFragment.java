/*
 * Lists radio stations with pull-down refresh, appends advert rows after each successful load and
 * plays a tapped station through the shared RadioPlayManager. doData is the last tapped station
 * and currentPlayingUrl is the address handed to the player. The click handler and the player's
 * state callbacks both change them, and the adapter draws each row's icon from its status.
 * Playback stops when the list reloads, when the visibility manager reports the page hidden and
 * when the view is destroyed, and the player is released with the fragment.
 */
package com.norrenia.wenshancms.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.core.common.adapter.BaseListViewAdapter;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.img.GlideImgManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.bean.ADData;
import com.norrenia.wenshancms.bean.IRadioData;
import com.norrenia.wenshancms.bean.RadioData;
import com.norrenia.wenshancms.business.ADGetter;
import com.norrenia.wenshancms.business.IGetAD;
import com.norrenia.wenshancms.business.IRadio;
import com.norrenia.wenshancms.business.RadioHelper;
import com.norrenia.wenshancms.business.RadioPlayManager;
import com.norrenia.wenshancms.util.IntentUtils;
import com.norrenia.wenshancms.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class RadioFragment extends AbsListFragment implements RadioPlayManager.OnMediaPlayStateChangeListener, IOnFragmentVisibleHintChangeListener {

    private IRadio radioHelper;
    private RadioAdapter adapter;
    private IGetAD adHelper;

    /**
     * Last tapped station row. Player state callbacks update its status.
     */
    private RadioData doData;
    /**
     * While this is set, onStateChange replays it on state 3. The tap handler clears it before
     * stopping so that no replay follows.
     */
    private String currentPlayingUrl;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView.setBackgroundResource(R.color.bg_color_eb);
        radioHelper = new RadioHelper(context);
        adHelper = new ADGetter(context);
        getData(true);
        // Registers for player state and page visibility changes. The visibility listener is
        // removed again in onDestroyView.
        RadioPlayManager.getInstance().setOnMediaPlayStateChangeListener(this);
        PagerFragmentVisibleManager.getInstance().addOnFragmentVisibleHintChangeListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are subtracted to get the adapter index, and out-of-range taps are
                // ignored.
                int i = position - listView.getHeaderViewsCount();
                List<IRadioData> list = adapter.getData();
                if (list != null && i >= 0 && i < list.size()) {
                    RadioData data = (RadioData) list.get(i);
                    // Advert rows only open their web link, if they have one, and never touch
                    // playback.
                    if (data.isAd()) {
                        if (!TextUtils.isEmpty(data.getWebLink())) {
                            IntentUtils.goWeb(context, data.getWebLink());
                        }
                    } else {
                        // Tapping a different station first sets the previous one to status 3, so
                        // it shows the play icon again.
                        if (doData != null && doData != data) {
                            doData.setAudioPlayStatus(3);
                        }
                        doData = data;
                        // Status 2 (stop icon) stops the player, and status 1 (prepare icon)
                        // ignores the tap. Any other status plays the row's audio and calls
                        // setAudioPlayStatus(1). currentPlayingUrl is cleared before stop() so a
                        // state-3 callback that follows does not replay it.
                        if (data.getRadioStatus() == 2) {
                            currentPlayingUrl = null;
                            RadioPlayManager.getInstance().stop();
                            data.setAudioPlayStatus(3);
                        } else if (data.getRadioStatus() != 1) {
                            currentPlayingUrl = data.getAudioUrl();
                            RadioPlayManager.getInstance().play(data.getAudioUrl());
                            data.setAudioPlayStatus(1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        getData(false);
    }

    @Override
    protected PullToRefreshBase.Mode getListViewMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    /**
     * The first load passes true for isReadCache, while a pull-down passes false.
     */
    private void getData(boolean isReadCache) {
        radioHelper.getRadioList(isReadCache, new DataRequest.DataCallback<List<IRadioData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<IRadioData> data) {
                pullToRefreshListView.onRefreshComplete();
                adapter.update(data, isAppend);
                // The rows were just replaced, so playback is stopped, and adverts are then
                // requested to be appended after the stations.
                RadioPlayManager.getInstance().stop();

                getAdData();
            }

            @Override
            public void onFail(ApiException e) {
                pullToRefreshListView.onRefreshComplete();
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getAdData() {
        adHelper.getADList(new DataRequest.DataCallback<List<ADData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<ADData> data) {
                // Each advert becomes a RadioData row flagged as an ad, using the first entry of
                // its link list as the web link, and the rows are appended. An empty or failed
                // advert request leaves the station list as it is.
                if (adapter != null && data != null && data.size() > 0) {
                    ArrayList<IRadioData> adRadioList = new ArrayList<>();
                    for (ADData ad : data) {
                        RadioData radioData = new RadioData();
                        adRadioList.add(radioData);
                        radioData.setAd(true);
                        radioData.setAudioThumb(ad.getADImagePtah());
                        radioData.setWebLink(StringUtil.getFirstImageFromList(ad.getADLinkList()));
                    }
                    adapter.update(adRadioList, true);
                }
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
            }
        }, "services/app_ad_liveaudio.json");

    }

    @Override
    public void setListAdapter(ListView listView) {
        adapter = new RadioAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RadioPlayManager.getInstance().stop();
        // The view's page-visibility listener goes with it; onViewCreated adds it again.
        PagerFragmentVisibleManager.getInstance().removenFragmentVisibleHintChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RadioPlayManager.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStateChange(int currentState) {
        // State 2 calls setAudioPlayStatus(2) on the tapped row. State 3 with a recorded address
        // plays it again. Any other state, or state 3 after the address was cleared, resets the
        // row to status 3 and forgets the address.
        if (currentState == 2) {
            if (adapter != null && doData != null) {
                doData.setAudioPlayStatus(2);
                adapter.notifyDataSetChanged();
            }
        } else {
            Log.e("TAG", "onStateChange === " + currentState);
            if (currentState == 3 && !TextUtils.isEmpty(currentPlayingUrl)) {
                RadioPlayManager.getInstance().play(currentPlayingUrl);
            } else {
                if (adapter != null && doData != null) {
                    currentPlayingUrl = null;
                    doData.setAudioPlayStatus(3);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onFragmentVisibleHint(boolean isVisibleToUser) {
        // Hiding the page stops playback, and becoming visible again does not resume it.
        if (!isVisibleToUser) {
            RadioPlayManager.getInstance().stop();
        }
    }

    /**
     * Draws station rows and, for ad rows, shows only the advert image.
     */
    class RadioAdapter extends BaseListViewAdapter<IRadioData> {

        public RadioAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_radio_layout;
        }

        @Override
        public void setItemViewData(BaseViewHodler holder, int position) {
            View radioInfoView = holder.getView(R.id.item_radio_info_view);
            ImageView adImageView = holder.getView(R.id.radio_ad_Image);
            ImageView radioImage = holder.getView(R.id.img_radio);
            TextView radioName = holder.getView(R.id.tv_radio_name);
            ImageView radioControlImage = holder.getView(R.id.radio_state_image);
            IRadioData data = list.get(position);
            GlideImgManager.getInstance().showImg(context, radioImage, data.getRadioImage());
            radioName.setText(data.getRadioName());
            int res;
            // Status 2 shows the stop icon, 1 shows the prepare icon and any other value shows the
            // play icon. The click handler's status checks follow the same mapping.
            if (data.getRadioStatus() == 2) {
                res = R.drawable.icon_radio_stop;
            } else if (data.getRadioStatus() == 1) {
                res = R.drawable.icon_radio_prepare;
            } else {
                res = R.drawable.icon_radio_play;
            }
            radioControlImage.setImageResource(res);
            // Both visibilities are set on every bind because a recycled row can switch between
            // station and advert.
            radioInfoView.setVisibility(data.isAd() ? View.GONE : View.VISIBLE);
            adImageView.setVisibility(data.isAd() ? View.VISIBLE : View.GONE);
            GlideImgManager.getInstance().showImg(context, adImageView, data.getRadioImage());

        }
    }
}
