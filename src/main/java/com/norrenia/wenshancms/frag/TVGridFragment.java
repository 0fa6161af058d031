/*
 * Shows the live channels in a grid and reports a tapped channel to a listener. When the view is
 * created, the fragment builds the adapter, attaches the tap handler and requests the channel
 * JSON. The reply's "result" array becomes TVData entries that fill the adapter. A tap marks only
 * the tapped entry as selected. It then passes that entry, with the whole list, to the listener
 * set through setIChangeTOTVVideo. With no listener set, a tap changes only the selection flags.
 */
package com.norrenia.wenshancms.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.core.common.act.BaseFragment;
import com.norrenia.core.common.adapter.BaseListViewAdapter;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.img.GlideImgManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.bean.ITVData;
import com.norrenia.wenshancms.bean.TVData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of live TV channels (services/video-live.json); a tapped channel becomes the selected
 * one and is handed to the TV page to play.
 */
public class TVGridFragment extends BaseFragment {
    /**
     * Null until setIChangeTOTVVideo is called. It is read at tap time, so a listener set after
     * the view is created still gets taps.
     */
    private ITVContentChange changeToTVVideo;
    private TVGridAdapter adapter;

    public void setIChangeTOTVVideo(ITVContentChange change) {
        changeToTVVideo = change;
    }

    @Override
    public int getRootLayout() {
        return R.layout.frag_tv_grid;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = (GridView) view.findViewById(R.id.tv_grid_view);
        // Created before getData runs, so the success callback and the tap handler both find the
        // adapter in place.
        adapter = new TVGridAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<ITVData> list = adapter.getData();
                // The comparison is by identity, so exactly the tapped object is selected even if
                // another entry is equal to it. Every other entry is cleared. Example: a tap on
                // position 2 of four entries leaves only index 2 selected.
                for (ITVData data : list) {
                    data.setSelected(data == list.get(position));
                }
                if (changeToTVVideo != null) {
                    // The cast relies on every entry being a TVData. jsonToBean only ever creates
                    // TVData, so fetched lists satisfy it.
                    changeToTVVideo.onChangeShowTVVideo((TVData) list.get(position), list);
                }
            }
        });
        // The request runs on every view creation, so a recreated view reloads the channels.
        getData();
    }

    private void getData() {
        String url = App.getInstance().getServiceAPI().makeUrl("services/video-live.json");
        new DataRequest<List<ITVData>>(context) {
            @Override
            public List<ITVData> jsonToBean(JSONObject json) {
                List<ITVData> list = new ArrayList<>();
                // A null reply, or a missing or non-array "result", gives an empty list instead of
                // an error. Example: {"result":[a,b]} yields two TVData.
                JSONArray array = json == null ? null : json.optJSONArray("result");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed to TVData as it is.
                    list.add(new TVData(array.optJSONObject(i)));
                }
                return list;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).build(), false).setCallback(new DataRequest.DataCallback<List<ITVData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<ITVData> data) {
                // Passes on the append flag the request reports, with the parsed list.
                adapter.update(data, isAppend);
            }

            @Override
            public void onFail(ApiException e) {
                // On failure only a short toast with the exception's message is shown, and the
                // grid keeps its current rows.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    class TVGridAdapter extends BaseListViewAdapter<ITVData> {

        public TVGridAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_video_list_layout;
        }

        @Override
        public void setItemViewData(BaseViewHodler holder, int position) {
            ITVData data = list.get(position);
            // The background is set on every bind, because recycled item views come back here too.
            holder.getView(R.id.item_tv_view).setBackgroundResource(R.drawable.shape_bg_tv_grid);
            ImageView thumb = holder.getView(R.id.video_thumb);
            TextView name = holder.getView(R.id.item_video_name);
            GlideImgManager.getInstance().showImg(context, thumb, data.getTVThumb());
            name.setText(data.getTVName());
        }
    }
}
