/*
 * Lists live radio channels fetched from a JSON service, plays the chosen channel's stream with
 * one MediaPlayer, and uses a SeekBar as a music-volume control. A resume or pull-to-refresh
 * starts a LoadTask. When USEDB is set, the task restarts a loader whose callback is the adapter
 * and stores the fetched JSON with saveDb; the adapter parses JSON it receives in onFinished.
 * Otherwise the task parses the JSON itself and onPostExecute hands the list to the adapter. A row
 * click or getReadyToLive calls setAudioUrl, which prepares the stream asynchronously; the
 * prepared listener then starts playback. mHandler turns messages from other threads into dialogs
 * and toasts.
 */
package com.norrenia.wscms.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.LiveEntity;
import com.norrenia.wscms.business.Node;
import com.norrenia.wscms.business.NodeLoaderCb;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;
import com.norrenia.wscms.util.upfile.ClipFavorites;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRadioSubFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        MediaController.MediaPlayerControl {
    private final String mTag = "LiveRadioSubFragment";

    /**
     * Message codes handled by mHandler. SHOW_PROGRESS is also posted, but it reaches only the
     * default branch there.
     */
    private final int NO_LOGON = 17;
    private final int TOAST_MSG = 22;

    /**
     * Set from the KEY_TYPE argument in onViewCreated; 0 when the fragment has no arguments.
     */
    int mType = 0;
    private AppApiImpl mApi = null;

    private static final String KEY_TYPE = "type";
    private final int NETWORK_BUSY = 12;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    public static final String KEY_CHANNEL = "live";
    public App mApp;
    private String mUrl;

    ListAdapter mAdapter;
    PullToRefreshListView mList;
    /**
     * Re-read from App in every onCreateView. It chooses between the loader path (true) and direct
     * parsing in LoadTask (false).
     */
    private boolean USEDB = true;
    /**
     * While true, the next non-empty onFinished auto-plays the first channel through
     * getReadyToLive, which clears the flag again.
     */
    private boolean misTabChanged = false;

    private MediaPlayer mPlayer;
    /**
     * Written by the buffering listener and reset to 0 on each row click, so getBufferPercentage
     * reports only the current stream.
     */
    private int mCurrentBufferPercentage = 0;
    /**
     * Adapter index of the highlighted row, or -1 for none; getView compares each position against
     * it.
     */
    private int mSelectItem = -1;
    private TextView mHZView;
    ImageView playButton;
    private Context mContext;

    /**
     * Scaled from 0 to mMaxVolume and tied to the music stream volume, not to the playback
     * position.
     */
    private SeekBar mProgress;
    /**
     * True while the user holds the bar, so setProgress does not move it under their finger.
     */
    private boolean mDragging;
    private Thread mProgressThread;
    AudioManager mAudioManager;
    private int mMaxVolume;
    private ProgressDialog mLoading;


    /**
     * The type goes into the arguments bundle so it survives recreation; onViewCreated reads it
     * back into mType.
     */
    public static LiveRadioSubFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        LiveRadioSubFragment fragment = new LiveRadioSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTabChangedFlag(boolean isChanged) {
        misTabChanged = isChanged;
    }

    /**
     * Prepares the stream at uri, marks the first child of mList selected and clears the
     * tab-change flag. setAudioUrl errors are only logged, so the flag is cleared even when
     * preparation fails. This expects mList to already have a child at index 0.
     */
    public void getReadyToLive(String uri, int col) {
        try {
            setAudioUrl(uri);
        } catch (Exception e) {
            Log.e(mTag, e.toString());
        }
        if (mList != null)
            mList.getChildAt(0).setSelected(true);
        setTabChangedFlag(false);
    }

    /**
     * Copies the current music volume into the bar so it matches changes made elsewhere. It needs
     * an attached activity and the mProgress set by initAudioPlayer.
     */
    public void SyncVolumeProgress() {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mProgress.setProgress(currentVol);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        USEDB = App.getInstance().IsUseDb();
        return inflater.inflate(R.layout.live_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists before any state is restored, so init can fill it and mark it loaded.
        mAdapter = new ListAdapter(getActivity());
        mList = (PullToRefreshListView) view.findViewById(R.id.listAudio);
        mApi = (AppApiImpl) App.getInstance().getApi();
        mList.setOnRefreshListener(this);
        mHZView = (TextView) view.findViewById(R.id.HZ_TextView);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The channel comes from the ViewHolder that getView stored as the row tag.
                LiveEntity.LiveChannel info = ((ViewHolder) view.getTag()).item;
                Uri uri = Uri.parse(info.url);
                mCurrentBufferPercentage = 0;
                // the list's pull-to-refresh header shifts positions by one
                mSelectItem = position - 1;
                view.setSelected(true);
                mAdapter.notifyDataSetChanged();
                // Shows the frequency string that getView assigned to this item.
                if (mHZView != null)
                    mHZView.setText(info.frequency);
                mUrl = info.url;
                try {
                    setAudioUrl(mUrl);
                } catch (Exception e) {
                    Log.e(mTag, e.toString());
                }
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt(KEY_TYPE);
        }
        // Restores the saved channel list; a restored adapter counts as loaded, so onResume skips
        // the network load.
        if (savedInstanceState != null) {
            mAdapter.init(savedInstanceState);
        }
        mList.setAdapter(mAdapter);
        // This must run after the view exists, because the player setup looks up the play button
        // and seek bar in it.
        initAudioPlayer(view);
    }

    /**
     * Pauses only when something is playing, then brings the button icon in line with the player
     * state.
     */
    public void stopPlayBack() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            updatePausePlay();
        }
    }


    /**
     * Releases any earlier player so only one native player is held. The stream type is set before
     * any data source, as MediaPlayer requires. The method also wires the volume bar and a
     * prepared listener that starts playback as soon as asynchronous preparation finishes.
     */
    public void initAudioPlayer(View view) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ButtonClickListener listener = new ButtonClickListener();
        playButton = (ImageView) view.findViewById(R.id.audio_play);
        playButton.setOnClickListener(listener);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mProgress = (SeekBar) view.findViewById(R.id.radio_seek_bar);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // One bar step equals one volume step. For example, if the stream maximum is 15, the
            // bar runs from 0 to 15.
            mProgress.setMax(mMaxVolume);
        }
        mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        // prepareAsync returns at once; playback begins here, on the prepared callback.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                setProgress();
            }
        });
    }

    MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };

    /**
     * Skips the update while dragging or when the player or bar is missing. Otherwise it writes
     * the constant pos to the bar. That change does not come from the user, so onProgressChanged
     * ignores it and the volume stays the same.
     */
    private void setProgress() {
        if (mPlayer == null || mDragging || mProgress == null) {
            return;
        }
        long pos = 7;
        mProgress.setProgress((int) pos);
    }

    /**
     * Created with the fragment, so it is bound to that thread's looper. Worker threads such as
     * the favorite thread post here to show UI. Messages are dropped once the fragment has no
     * activity.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (!(getActivity() == null)) {
                switch (message.what) {
                    case NETWORK_BUSY:
                        AlertDialog adig = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("网络繁忙，是否重新加载数据.....？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry calls onResume again, which starts a LoadTask only if the
                                // adapter still has no data.
                                LiveRadioSubFragment.this.onResume();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
                        adig.show();
                        break;
                    case NO_LOGON:
                        AlertDialog adig1 = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("未登录，是否现在登录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                        adig1.show();

                        break;
                    case TOAST_MSG:
                        // Needs a non-null message.obj; its toString() becomes the toast text.
                        Toast.makeText(getActivity(), message.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * reset() returns the player to the idle state, so setDataSource is legal even while another
     * stream plays. Playback starts later, in onPrepared. The button shows the pause icon
     * immediately, before audio actually begins. An IOException from setDataSource reaches the
     * callers, which log it. This needs initAudioPlayer to have run first.
     */
    private void setAudioUrl(String url) throws IOException {
        mPlayer.reset();
        mPlayer.setDataSource(url);
        mPlayer.prepareAsync();

        playButton.setImageResource(R.drawable.radio_pause);
        if (mProgress != null) {
            mProgress.setEnabled(true);
        }
    }

    /**
     * Toggles play and pause on the audio_play button. Any exception from the player is logged
     * instead of ending the click.
     */
    private final class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.audio_play:
                        if (mPlayer != null) {
                            if (isPlaying()) {
                                pause();
                            } else {
                                start();
                            }
                            updatePausePlay();
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e(mTag, e.toString());
            }

        }
    }

    /**
     * The icon follows the player's real state: the pause icon while playing, the play icon
     * otherwise.
     */
    public void updatePausePlay() {
        if (playButton == null || mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.radio_pause);
        } else {
            playButton.setImageResource(R.drawable.radio_play);
        }
    }

    /**
     * Runs only while resumed and with at least one channel. It builds a fresh player and its
     * listeners through initAudioPlayer, then prepares the first channel.
     */
    public void startPlayBack() {
        if (!isResumed() || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        LiveEntity.LiveChannel info = (LiveEntity.LiveChannel) mAdapter.getItem(0);
        initAudioPlayer(getView());
        try {
            setAudioUrl(info.url);
        } catch (Exception e) {
            Log.e(mTag, e.toString());
        }
        mList.getChildAt(0).setSelected(true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the channels so a recreated fragment can restore them instead of reloading.
        if (mAdapter != null)
            mAdapter.saveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            if (!mAdapter.isInited()) {
                // Base id -1, bAddTail false, so the result replaces the list. The progress flag
                // is true but is forced off under USEDB.
                new LoadTask(-1, true, false, true).execute();
            }
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        new LoadTask(-1, true, false, true).execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the last row's channelID as the base id, or -1 when the list is empty. bAddTail is
        // false here too, so the result replaces the list.
        long baseId = mAdapter.getMinId();
        new LoadTask(baseId, true, false, true).execute();
    }

    /**
     * Caches a row's views and its bound channel. It is stored as the row tag and read back by the
     * click handlers.
     */
    protected static class ViewHolder {
        public int pos;
        public LiveEntity.LiveChannel item;
        public TextView frequencyTextView;  //频率
        public TextView titleTextView;
        public TextView contentTextView;
        public ImageView favoriteImageView;
        public ImageView shareImageView;
    }

    /**
     * Upsert keyed on the url column: rows with a matching url are updated, and a new row is
     * inserted only when none were updated. For example, the first load updates 0 rows and
     * inserts, and later loads update that row. This is called from a worker thread. If the
     * fragment is detached, getActivity() returns null and the resulting exception is caught and
     * printed.
     */
    public void saveDb(String url, String content) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("list", content);

        try {
            int res = getActivity().getContentResolver().update(Node.NodeList.CONTENT_URI, values, "url=?", new String[]{url});
            if (res < 1) {
                getActivity().getContentResolver().insert(Node.NodeList.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the channel list and builds the rows. It is also the dbCallback that NodeLoaderCb
     * delivers loaded JSON to.
     */
    protected class ListAdapter extends BaseAdapter implements View.OnClickListener, NodeLoaderCb.dbCallback {
        private final String STATE_LIST = "ListAdapter.mlist";
        private LayoutInflater mLayoutInflater = null;
        private ArrayList<LiveEntity.LiveChannel> mList = null;

        public ListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
            mList = new ArrayList<LiveEntity.LiveChannel>();
            // Stays false until data arrives through update or restored state; onResume loads
            // while it is false.
            mbInit = false;
        }

        public void SetInitStatus(boolean flag) {
            mbInit = flag;
        }

        /**
         * Marks the adapter loaded only when the bundle actually contains a saved list.
         */
        public void init(Bundle savedInstanceState) {
            ArrayList<LiveEntity.LiveChannel> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);
            if (sList != null) {
                mList = sList;
                notifyDataSetChanged();
                mbInit = true;
            }
        }

        public void saveInstanceState(Bundle outState) {
            outState.putParcelableArrayList(STATE_LIST, mList);
        }

        boolean mbInit = false;

        public boolean isInited() {
            return mbInit;
        }

        /**
         * channelID of the last row, or -1 when the list is empty.
         */
        public long getMinId() {
            return (mList.isEmpty()) ? -1 : mList.get(mList.size() - 1).channelID;
        }

        /**
         * channelID of the first row, or -1 when the list is empty.
         */
        public long getMaxId() {
            return (mList.isEmpty()) ? -1 : mList.get(0).channelID;
        }

        /**
         * Appends or replaces. On replace, the adapter keeps the caller's list object. Even an
         * empty replacement marks the adapter loaded, so onResume will not reload after it.
         */
        public void update(ArrayList<LiveEntity.LiveChannel> data, boolean bAddTail) {
            if (bAddTail) {
                mList.addAll(data);
            } else {
                mList = data;
            }
            mbInit = true;
            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mList.get(position).channelID;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.audio_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
                viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
                viewHolder.favoriteImageView = (ImageView) convertView.findViewById(R.id.Favorites);
                viewHolder.favoriteImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Looks up the holder at click time, so a recycled row favorites the
                        // channel it currently shows. The work runs on a new thread and reports
                        // back through mHandler.
                        ViewHolder vh = (ViewHolder) ((View) v.getParent().getParent()).getTag();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ClipFavorites.FavriteClip(getActivity(), mHandler, (int) vh.item.channelID, "电台");
                            }
                        }).start();
                    }
                });

                viewHolder.shareImageView = (ImageView) convertView.findViewById(R.id.Forward);
                viewHolder.shareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHolder vh = (ViewHolder) ((View) v.getParent().getParent()).getTag();
                        // Builds a web-page share from the channel's name and description plus a
                        // fixed page address.
                        ThirdPartManager.Basic_Info bi = new ThirdPartManager.Basic_Info();
                        bi.title = vh.item.channelName;
                        bi.disc = vh.item.content;
                        bi.url = "http://m.station.example/?notitle#/lives/radio";
                        bi.type = ThirdPartManager.Url_Type.WebPage;
                        ThirdPartManager.getInstance().Forward(getActivity(), bi);
                    }

                });
                viewHolder.item = mList.get(position);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.item = mList.get(position);
            viewHolder.pos = position;
            viewHolder.titleTextView.setText(viewHolder.item.channelName);
            viewHolder.contentTextView.setText(viewHolder.item.content);
            // The frequency depends only on position: row 0 gets one value and every other row
            // gets the other. It is stored on the item so the click handler can show it.
            if (position == 0) {
                viewHolder.item.frequency = "97.2MHz";
            } else {
                viewHolder.item.frequency = "100.6MHz";
            }
            // Highlights only the selected row. Each row's background is set on every bind, so
            // recycled views never keep a stale highlight.
            if (position == mSelectItem) {
                convertView.setBackgroundResource(android.R.color.holo_blue_light);
            } else {
                convertView.setBackgroundResource(android.R.color.white);
            }
            return convertView;
        }


        @Override
        public void onClick(View v) {

        }

        @Override
        public void onFinished(JSONObject json, boolean bAppend, int id) {
            if (json == null) {
                return;
            }
            ArrayList<LiveEntity.LiveChannel> liveChannelsAarry = new ArrayList<>();
            assembleNodes(json, liveChannelsAarry);
            update(liveChannelsAarry, bAppend);
            if (misTabChanged && !liveChannelsAarry.isEmpty()) {
                getReadyToLive(liveChannelsAarry.get(0).url, 0);
            }
        }
    }

    /**
     * One load pass. onPreExecute and onPostExecute run on the UI thread and doInBackground runs
     * on a worker; under USEDB the loader started here runs beside it.
     */
    protected class LoadTask extends AsyncTask<String, String, ArrayList<LiveEntity.LiveChannel>> {
        private long mBaseId;
        String mKey;

        /**
         * Dialog owned by this task; it exists only when bshowProcessBar is still true in
         * onPreExecute.
         */
        CustomeProgressDialog mLoading;
        boolean mbNext;
        boolean mbAddTail = false;
        private boolean bshowProcessBar;

        LoadTask(long baseId, boolean bNext, boolean bAddTail, boolean showProcessBar) {
            mBaseId = baseId;
            mbNext = bNext;
            mbAddTail = bAddTail;
            bshowProcessBar = showProcessBar;
        }

        @Override
        protected void onPreExecute() {
            // The encoded path becomes both the loader query and the url key later passed to
            // saveDb, so the stored row matches the query. mKey is set here, before doInBackground
            // reads it.
            if (USEDB) {
                bshowProcessBar = false;
                NodeLoaderCb loaderCb = new NodeLoaderCb(getActivity(), mAdapter);
                String strURl = "services/audio_live.json";
                mKey = Uri.encode(strURl);
                Bundle bundle = new Bundle();
                bundle.putString("query", mKey);
                bundle.putBoolean("append", mbAddTail);

                // Restarting loader 11 replaces any earlier loader with that id.
                LiveRadioSubFragment.this.getLoaderManager().restartLoader(11, bundle, loaderCb);
            }
            if (bshowProcessBar)
                mLoading = CustomeProgressDialog.show(getActivity(), "");
        }

        @Override
        protected ArrayList<LiveEntity.LiveChannel> doInBackground(final String... strings) {
            ArrayList<LiveEntity.LiveChannel> liveChannelsAarry = new ArrayList<>();
            // A null response, such as a failed fetch, leaves the returned list empty and writes
            // nothing to the database.
            JSONObject jsonObject = mApi.httpGetJson(mApi.makeUrl("services/audio_live.json"));
            if (jsonObject != null) {
                if (USEDB) {
                    saveDb(mKey, jsonObject.toString());
                } else {
                    assembleNodes(jsonObject, liveChannelsAarry);
                }
            }
            return liveChannelsAarry;
        }

        @Override
        public void onPostExecute(ArrayList<LiveEntity.LiveChannel> chs) {
            // Adapter updates are skipped once the fragment is no longer resumed, but the
            // pull-to-refresh and the dialog are still ended so they cannot outlive the task.
            if (isResumed()) {
                if (!USEDB) {  //正常下来逻辑
                    mAdapter.update(chs, mbAddTail);
                }
            }
            // The pull-to-refresh state is ended even when the adapter update was skipped.
            if (mList != null) {
                mList.onRefreshComplete();
            }
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
        }
    }

    /**
     * Reads the "result" array; each entry needs nid, node_title and field_live_audio_app, while
     * field_live_inrto becomes "" when absent. Any exception stops parsing, and entries added so
     * far stay. For example, if entry 3 lacks an audio url, entries 1 and 2 are kept.
     */
    void assembleNodes(JSONObject jsonObject, ArrayList<LiveEntity.LiveChannel> liveChannelsAarry) {
        try {
            JSONArray result = jsonObject.getJSONArray("result");
            if (result != null) {
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = (JSONObject) result.get(i);
                    LiveEntity.LiveChannel elem = new LiveEntity.LiveChannel();
                    elem.channelID = item.getInt("nid");
                    elem.channelName = item.getString("node_title");
                    elem.content = item.optString("field_live_inrto");
                    elem.url = item.getString("field_live_audio_app");
                    liveChannelsAarry.add(elem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // Needs mPlayer, unlike pause(), which allows null.
        mPlayer.start();
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        // Reports false when no player exists, so the play button starts playback instead.
        return (mPlayer != null) ? mPlayer.isPlaying() : false;
    }

    @Override
    public int getBufferPercentage() {
        // Reports the value recorded by the buffering listener, or 0 when no player exists.
        return (mPlayer != null) ? mCurrentBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public int getAudioSessionId() {
        // Returns 0 instead of asking the player for its session id.
        return 0;
    }

    /**
     * Maps the bar to the music volume. The dragging flag keeps setProgress from overwriting the
     * bar during a touch.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mPlayer == null || !fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // The progress value is used directly as the volume index, since the bar's maximum is
            // the stream maximum. Flags 0 means no system volume panel is shown.
            int curVol = progress;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol, 0);
        }

        // Clears dragging and refreshes the icon. The SHOW_PROGRESS message posted here reaches
        // only mHandler's default branch.
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            updatePausePlay();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Sleeps on its own monitor while nothing plays and continues only after another thread calls
     * notify() on this thread object. While playing, it calls setProgress from this worker thread
     * every 100 ms.
     */
    class ProgressThread extends Thread {

        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    if (!isPlaying()) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // Thread.sleep is static, so it pauses the calling thread, which is this one
                    // while run() is executing.
                    this.sleep(100);
                    setProgress();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
