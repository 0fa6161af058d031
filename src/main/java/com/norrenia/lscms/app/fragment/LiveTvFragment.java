/*
 * Shows the channel's programme as a line of text and starts its live stream. onViewCreated reads
 * the channel's content id from the arguments. On an io thread it then loads that content's detail
 * to get the live room id, loads the room's programme list and the programme on air, and asks for
 * the room's live status. Back on the main thread it writes the text and passes the first stream
 * address to play. play registers this fragment with the app ad as its service room and starts the
 * activity's player; getServiceRoomId answers with the liveId set during the load.
 */
package com.norrenia.lscms.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.act.LiveTvFragmentActivity;
import com.norrenia.lscms.app.business.ContentCmsApi;
import com.norrenia.lscms.app.business.TvProgramlistHelper;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;
import com.norrenia.lscms.app.model.LiveInfo;
import com.norrenia.lzcms.liveroom.business.AppManager;
import com.norrenia.lzcms.liveroom.view.ILiveServiceAD;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A TV channel (arguments "type", its column, and "channel", its content): its live stream played
 * in the LiveTvFragmentActivity's player after the start ads of its live room, over the programme
 * on air.
 */
public class LiveTvFragment extends Fragment implements ILiveServiceAD.IServiceRoom {
    private TextView programText;
    /**
     * Written on the io thread once the content detail arrives and read by getServiceRoomId; it
     * stays 0 until a detail is found.
     */
    private long liveId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        programText = new TextView(getActivity());
        programText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        programText.setTextColor(Color.DKGRAY);
        int padding = Util.dp2px(getActivity(), 15);
        programText.setPadding(padding, padding, padding, padding);
        return programText;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments the channel id is 0, and the request is still made with that id.
        final long channel = getArguments() == null ? 0 : getArguments().getLong("channel");
        final ContentCmsApi api = new ContentCmsApi(getActivity());
        final TvProgramlistHelper programHelper = new TvProgramlistHelper(getActivity());
        // A one-slot array lets the io-thread mapper pass the programme name to the main-thread
        // subscriber, because anonymous classes can capture only final locals.
        final String[] program = new String[1];
        Observable.just(channel).subscribeOn(Schedulers.io()).map(new Func1<Long, LiveInfo>() {
            @Override
            public LiveInfo call(Long id) {
                ContentCmsInfoEntry info = api.getEnteyFromJson(id);
                // A missing detail maps to null, and the subscriber skips null without showing or
                // playing anything.
                if (info == null) {
                    return null;
                }
                liveId = info.getLiveId();
                programHelper.getTvProgramList(liveId);
                // The programme on air is read from the same helper right after it has loaded this
                // room's list.
                program[0] = programHelper.getCurrentLiveProgram();
                return api.getLiveInfoStatus(liveId);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LiveInfo>() {
            @Override
            public void call(LiveInfo live) {
                // The fragment can be detached while the request runs; getActivity is then null
                // and the result is dropped.
                if (getActivity() == null || live == null) {
                    return;
                }
                // With no programme found the room's title is shown; otherwise the programme name
                // follows a "now live" label.
                programText.setText(TextUtils.isEmpty(program[0]) ? live.getTitle() : "正在直播 :" + program[0]);
                // Only the room's first stream is played; a null or empty stream list leaves the
                // player untouched.
                if (live.getViewStreamList() != null && !live.getViewStreamList().isEmpty()) {
                    play(live.getViewStreamList().get(0).getFlv_address());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure in any io step ends here and is only printed, so the text stays empty.
                throwable.printStackTrace();
            }
        });
    }

    /** Plays the stream, a path on the live server or a whole address, with this room's ads. */
    private void play(String stream) {
        // Outside a LiveTvFragmentActivity there is no player to hand the stream to, so nothing
        // starts.
        if (!(getActivity() instanceof LiveTvFragmentActivity) || TextUtils.isEmpty(stream)) {
            return;
        }
        if (AppManager.getInstance().getAppAD() != null) {
            // Registered before playback starts, so the app ad can get this room's id through
            // getServiceRoomId.
            AppManager.getInstance().getAppAD().setServiceRoom(this);
        }
        // A stream starting with "/" is joined to the session's live server url; any other value
        // is used as it is.
        String url = stream.startsWith("/") ? App.getInstance().getmSession().getLiveServerUrl() + stream : stream;
        ((LiveTvFragmentActivity) getActivity()).getVideoPlayer().startplay(url, true, null);
    }

    @Override
    public long getServiceRoomId() {
        return liveId;
    }
}
