/*
 * Shows a pull-to-refresh list of live TV channels next to a video player that sits in the hosting
 * activity's layout, and plays the channel the user taps. Channel data comes from LoadTask, which
 * fetches the live-channel JSON on a worker thread and either parses it straight into ListAdapter
 * or, when the app uses its database, stores the raw JSON and lets a restarted loader read it back
 * into ListAdapter.onFinished. The player is the VLC-based view or the custom view, chosen in
 * InitCustomVideoView and switched to VLC on a later tap, and both are driven through the one
 * field mVideoView. The playing row index mSelectItem is shared with the adapter, which uses it to
 * highlight rows. Dialogs and toasts raised from worker threads go through myHander.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.vlclibs.CpuInfos;
import com.norrenia.vlclibs.InstallVlcDependencies;
import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.LiveEntity.LiveChannel;
import com.norrenia.wscms.business.Node.NodeList;
import com.norrenia.wscms.business.NodeLoaderCb;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.ImageLoader;
import com.norrenia.wscms.util.ThumbUp;
import com.norrenia.wscms.util.UtilHelp;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;
import com.norrenia.wscms.util.tplogin.ThirdPartManager.Url_Type;
import com.norrenia.wscms.util.upfile.ClipFavorites;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the player's state listener (full-screen changes), the list's pull-to-refresh listener
 * and the target of like actions; the like callback and the play and pause notifications do
 * nothing.
 */
public class LiveVideoSubFragment extends Fragment implements BaseVideoView.VideoViewStateListener, OnRefreshListener2<ListView>, ThumbUp.LikeInterface
{

    public App mApp;
    /**
     * Reread from the app setting in onCreateView; when true, fetched JSON is cached in the
     * content provider and the list is filled by the loader rather than directly by LoadTask.
     */
    private boolean USEDB = true;
    private final String mTag = "LiveVideoSubFragment";
    public final static String KEY_CHANNEL = "live";
    /**
     * Bundle key for mCurrentLiveCol: ListAdapter.saveInstanceState writes it and onViewCreated
     * reads it back.
     */
    private final String CurrentCol = "currentColum";
    private static final String KEY_TYPE = "type";
    int mType = 0;
    /**
     * Set in onViewCreated; VLC is used only when this is true and the app also has a LibVLC
     * instance.
     */
    private boolean mIsUseVlc = false;

    ListAdapter mAdapter;
    PullToRefreshListView mList;
    private AppApiImpl mApi = null;

    private BaseVideoView mVideoView;
    private CustomVideoView mCustomView;
    private VlcVideoView mVlcView;
    private BaseVideoController mediaController;
    private ViewGroup mAnchor;
    private Context mContext;

    /**
     * Message codes handled by myHander; they only need to differ from one another.
     */
    private final int NETWORK_BUSY = 12;
    private final int NO_LOGON = 17;
    private final int TOAST_MSG = 22;
    /**
     * Zero-based adapter position of the row being played; -1 matches no position, so no row is
     * highlighted.
     */
    private int mSelectItem = -1;
    /**
     * Becomes true once the VLC view is active, so a tap does not rebuild the VLC player again.
     */
    private boolean mVlcSurface = false;
    /**
     * Index of the channel to play when playback restarts; startPlayBack falls back to 0 when it
     * is out of range, e.g. -1, or a saved 5 after the reloaded list shrank to 3 channels.
     */
    private int mCurrentLiveCol = -1;
    private String mDescription;
    private String mChannelName;
    private long mChannelID;
    private String mThumb;
    /**
     * When set, a finished database load starts playback if the fragment is visible (see
     * onFinished); getReadyToLive clears it.
     */
    private boolean misTabChanged = false;

    /**
     * Set by startPlayBack while resumed and cleared by stopPlayBack(true); onFinished auto-plays
     * only while it is true.
     */
    boolean bIsVisible = false;

    private ImageLoader imgLoader;

    /**
     * Bound to the looper of the thread that builds the fragment, so worker code such as the
     * favourite thread can send messages here and have dialogs and toasts shown on that thread.
     * Messages that arrive after the fragment has detached (getActivity() is null) are dropped.
     */
    public Handler myHander = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (getActivity() != null)
            {
                if (msg.what == NETWORK_BUSY)
                {
                    AlertDialog adig = new AlertDialog.Builder(getActivity()).setTitle("提示")
                            .setMessage("网络繁忙，是否重新加载数据.....？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Clearing the init flag is what lets the onResume call below
                                    // start a fresh LoadTask, since onResume loads only while the
                                    // adapter is not initialised.
                                    mAdapter.SetInitStatus(false);
                                    onResume();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    adig.show();

                } else if (msg.what == NO_LOGON)
                {
                    // The positive button opens the login screen; the negative button has an empty
                    // handler, so the dialog just closes.
                    AlertDialog adig = new AlertDialog.Builder(getActivity()).setTitle("提示")
                            .setMessage("未登录，是否现在登录.....？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            })
                            .create();
                    adig.show();
                } else if (msg.what == TOAST_MSG)
                    Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }

            // Returning false passes the message on to Handler.handleMessage as well, which does
            // nothing for a plain Handler.
            return false;
        }
    });


    @Override
    public void likeCallBack(ThumbUp.LikeInfo li)
    {

    }

    /**
     * Marks that the next finished database load should start playback on its own.
     */
    public void setTabChangedFlag(boolean isChanged)
    {
        misTabChanged = isChanged;
    }

    /**
     * The type goes into the fragment arguments under KEY_TYPE so it survives re-creation;
     * onViewCreated copies it into mType.
     */
    public static LiveVideoSubFragment newInstance(int type)
    {
        LiveVideoSubFragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment = new LiveVideoSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Read here so the flag is current before onViewCreated or onResume starts any load.
        USEDB = App.getInstance().IsUseDb();
        return inflater.inflate(R.layout.live_listfragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mIsUseVlc = mApp.getInstance().IsUseVlc();
        mAdapter = new ListAdapter(getActivity());
        mList = (PullToRefreshListView) view.findViewById(R.id.listLive);
        // Starts at the first channel; saved state below may override it.
        mCurrentLiveCol = 0;

        mApi = (AppApiImpl) mApp.getInstance().getApi();
        imgLoader = new ImageLoader();

        mList.setOnRefreshListener(this);
        mList.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // A VLC library that became available after start-up (e.g. after the download
                // offered by the custom controller) is picked up on the first tap by switching
                // players.
                if (mIsUseVlc && mApp.getInstance().getLibVLC() != null && !mVlcSurface)
                {
                    SwitchToVlcVideView();
                    mVlcSurface = true;
                }

                // The row's holder carries the channel it currently shows, rebound in getView.
                LiveChannel info = ((ViewHolder) view.getTag()).item;
                mVideoView.setVideoChannelName(info.channelName);
                mDescription = info.content;
                mChannelName = info.channelName;
                mChannelID = info.channelID;
                mThumb = info.thumb;

                // The click position is one higher than the adapter position because the
                // pull-to-refresh list counts its header row; tapping the first channel gives i =
                // 1, stored as 0.
                mCurrentLiveCol = i - 1;
                Uri url = Uri.parse(info.url);
                mVideoView.setVideoURI(url, false);

                mSelectItem = i - 1;
                view.setSelected(true);
                // Redraws the rows so getView moves the highlight to the new mSelectItem.
                mAdapter.notifyDataSetChanged();
            }
        });

        Bundle args = getArguments();
        if (args != null)
            mType = args.getInt(KEY_TYPE);

        // A restored channel list marks the adapter as initialised, so onResume does not fetch
        // again after rotation.
        if (savedInstanceState != null)
        {
            mAdapter.init(savedInstanceState);
            mCurrentLiveCol = savedInstanceState.getInt(CurrentCol);
        }

        mList.setAdapter(mAdapter);
        // The player views are looked up in the activity's layout, not this fragment's, so this
        // runs after the view exists and the fragment is attached.
        InitCustomVideoView();
    }

    public void SyncVolumeProgress()
    {
        mVideoView.SyncVolumeProgress();
    }

    public boolean isFullScreen()
    {
        return mVideoView.isFullScreen();
    }

    /**
     * Only entering full screen does anything: the full-screen controller gets share and like
     * handlers that act on the channel fields stored by the last row tap; leaving full screen
     * changes nothing.
     */
    @Override
    public void ScreenChangeNotify(boolean isFullScreen)
    {
        if (isFullScreen)
        {
            mediaController = mVideoView.getMediaPlayerController();
            mediaController.setOnForwardListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ThirdPartManager.Basic_Info info = new ThirdPartManager.Basic_Info();
                    info.title = mChannelName;
                    info.disc = mDescription;
                    info.url = "http://m.tvstation.example/?notitle#/lives";
                    info.type = Url_Type.WebPage;
                    if (mThumb != null)
                        info.thumb = UtilHelp.getImagePath(mThumb);
                    ThirdPartManager.getInstance().Forward(getActivity(), info);
                }
            });

            mediaController.setOnLikeListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String url = "/services/like_and_dislike/like.json";
                    String id = String.valueOf(mChannelID);
                    String type = "node";
                    Handler handler = myHander;
                    // Likes are sent for mChannelID as a "node" to the like service, with this
                    // fragment as the callback target.
                    ThumbUp.ActionInfo info = ThumbUp.PackActionInfo(url, id, type, LiveVideoSubFragment.this);
                    ThumbUp.TumbAction(info);
                }
            });
        }
    }

    @Override
    public void playNotify()
    {

    }

    @Override
    public void pauseNotify()
    {

    }

    public void fullScreenReturn()
    {
        mVideoView.switchScreen();
    }

    /**
     * Releases the player; passing true also marks the fragment hidden, so a later database load
     * will not auto-start playback.
     */
    public void stopPlayBack(boolean setVisible)
    {
        if (mVideoView != null)
            mVideoView.releaseMediaPlayer();

        if (setVisible)
            bIsVisible = false;
    }

    /**
     * Does nothing unless resumed. Starts playback only when the list is loaded, non-empty and
     * nothing is playing, using mCurrentLiveCol clamped to 0, and marks the fragment visible even
     * when nothing was started.
     */
    public void startPlayBack()
    {
        if (isResumed())
        {
            if ((mAdapter != null && mAdapter.isInited() && mAdapter.getCount() != 0) && !mVideoView.isPlaying())
            {
                int playItem = mCurrentLiveCol;
                if ((mCurrentLiveCol < 0) || (mCurrentLiveCol >= mAdapter.getCount()))
                    playItem = 0;

                LiveChannel info = (LiveChannel) mAdapter.getItem(playItem);
                mVideoView.setVideoChannelName(info.channelName);
                Uri url = Uri.parse(info.url);
                mVideoView.setVideoURI(url, false);
                mSelectItem = playItem;
                mAdapter.notifyDataSetChanged();
            }

            bIsVisible = true;
        }
    }

    /**
     * Shows the channel's name on the player and its top control without setting a video URI, so
     * nothing starts playing.
     */
    public void setDefaultVideoUrl(LiveChannel item)
    {
        if (item != null)
        {
            mVideoView.setVideoChannelName(item.channelName);
            Uri url = Uri.parse(item.url);
            mVideoView.initVideoTopCtrl(item.channelName);
        }
    }

    /**
     * If the activity has no custom player view, nothing is set up and mVideoView stays null.
     * Otherwise one player is made visible and the other hidden, and a matching controller is
     * anchored to the surface container and wired both ways with the player.
     */
    private void InitCustomVideoView()
    {
        Activity act = getActivity();
        mContext = act;
        if (act != null)
        {
            mCustomView = (CustomVideoView) act.findViewById(R.id.live_video_player);
            if (mCustomView != null)
            {
                mVlcView = (VlcVideoView) act.findViewById(R.id.Vlc_live_video_player);
                mAnchor = (ViewGroup) act.findViewById(R.id.videoSurfaceContainer);

                if (mIsUseVlc && mApp.getInstance().getLibVLC() != null)
                {
                    mVlcView.InitMediaPlayer();
                    mVlcView.InitVideoView();
                    mVideoView = mVlcView;

                    mCustomView.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);

                    mediaController = new VlcMediaController(mContext);
                    mediaController.setAnchorView(mAnchor);
                    mediaController.setMediaPlayer((BaseVideoController.MediaPlayerControl) mVideoView);

                    mVideoView.setMediaController(mediaController);
                    mVideoView.setDefaultMediaController(mediaController);
                    mVideoView.requestFocus();
                    mVlcSurface = true;
                }
                else
                {
                    mVideoView = mCustomView;
                    mVlcView.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);

                    mCustomView.InitMediaPlayer();
                    mediaController = new CustomMediaController(act);
                    mediaController.setAnchorView(mAnchor);
                    mediaController.setMediaPlayer((BaseVideoController.MediaPlayerControl) mVideoView);

                    mVideoView.setMediaController(mediaController);
                    mVideoView.setDefaultMediaController(mediaController);
                    mVideoView.requestFocus();

                    // VLC libraries are offered for download per CPU type
                    String cpuType = CpuInfos.getCpuString();
                    // The archive name is the CPU string plus ".zip", resolved against the API
                    // base by makeUrl.
                    String vlcUrl = mApi.makeUrl("files/" + cpuType + ".zip");

                    OnClickListener downLoadListener = new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The host activity must be a FragmentActivity; mContext is that
                            // activity, set at the start of this method.
                            InstallVlcDependencies.checkForDialog((FragmentActivity) mContext, vlcUrl);
                        }
                    };

                    ((CustomMediaController) mediaController).setOnDownLoadListener(downLoadListener);
                }

                // Registers the fragment so full-screen changes reach ScreenChangeNotify.
                mVideoView.setVideoViewStateListener(this);
            }
        }
    }

    /**
     * Repeats the VLC branch of InitCustomVideoView and also re-registers the state listener,
     * since the listener was attached to the custom view; the caller sets mVlcSurface.
     */
    public void SwitchToVlcVideView()
    {
        mVlcView.InitMediaPlayer();
        mVlcView.InitVideoView();
        mVideoView = mVlcView;

        mCustomView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        mediaController = new VlcMediaController(mContext);
        mediaController.setAnchorView(mAnchor);
        mediaController.setMediaPlayer((BaseVideoController.MediaPlayerControl) mVideoView);

        mVideoView.setMediaController(mediaController);
        mVideoView.setDefaultMediaController(mediaController);
        mVideoView.setVideoViewStateListener(this);
        mVideoView.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the channel list and the current column through the adapter.
        if (mAdapter != null)
            mAdapter.saveInstanceState(outState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The player lives in the activity, so it is released here when this fragment's view goes
        // away.
        if (mVideoView != null)
            mVideoView.releaseMediaPlayer();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Loads only when the adapter has no data yet: on first show, or after the network-busy
        // retry cleared the flag.
        if (mAdapter != null && !mAdapter.isInited())
        {
            new LoadTask(-1, true, false, true).execute();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Pull-down reloads the whole list; -1 is the base id.
        new LoadTask(-1, true, false, true).execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Pull-up passes the id of the last listed channel as the base id; as with pull-down,
        // bAddTail is false, so the loaded channels replace the list rather than extend it.
        long baseId = mAdapter.getMinId();
        new LoadTask(baseId, true, false, true).execute();
    }

    /**
     * Upserts by url: rows whose url matches are updated, and if none changed a new row is
     * inserted. Called from doInBackground on a worker thread; any exception, including a null
     * activity after detach, is printed and swallowed.
     */
    public void saveDb(String url, String content)
    {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("list", content);
        try
        {
            // E.g. the first load updates 0 rows and inserts; later loads update that one row.
            if (getActivity().getContentResolver().update(NodeList.CONTENT_URI, values, "url=?", new String[]{String.valueOf(url)}) < 1)
                getActivity().getContentResolver().insert(NodeList.CONTENT_URI, values);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "result" array and maps each item to a LiveChannel. "nid" and "node_title" are
     * read with throwing getters, while a missing thumb, intro or stream URL becomes an empty
     * string. An exception stops the loop, and channels added before it stay in the list.
     */
    void assembleNodes(JSONObject jsonObject, ArrayList<LiveChannel> liveChannelsAarry)
    {
        try
        {
            JSONArray result;
            result = jsonObject.getJSONArray("result");
            if (result != null)
            {
                for (int i = 0; i < result.length(); i++)
                {
                    JSONObject item = (JSONObject) result.get(i);
                    LiveChannel channel = new LiveChannel();
                    channel.channelID = item.getInt("nid");
                    channel.channelName = item.getString("node_title");
                    channel.thumb = item.optString("field_live_thumb");
                    channel.content = item.optString("field_live_inrto");
                    channel.url = item.optString("field_live_tv_app");
                    liveChannelsAarry.add(channel);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Must be executed on the main thread. In database mode, onPreExecute sets mKey and restarts
     * the loader before doInBackground saves the fetched JSON under that same key, and the loader
     * delivers the result to ListAdapter.onFinished. Otherwise the parsed channels reach the
     * adapter in onPostExecute.
     */
    protected class LoadTask extends AsyncTask<String, String, ArrayList<LiveChannel>>
    {
        private long mBaseId;
        boolean mbNext;
        boolean mbAddTail = false;
        CustomeProgressDialog mLoading;
        String mKey;
        private boolean bshowProcessBar;

        LoadTask(long baseId, boolean bNext, boolean bAddTail, boolean showProcessBar)
        {
            mBaseId = baseId;
            mbNext = bNext;
            mbAddTail = bAddTail;
            bshowProcessBar = showProcessBar;
        }

        @Override
        protected void onPreExecute()
        {
            if (USEDB)
            {
                // The progress bar is never wanted in database mode.
                bshowProcessBar = false;
                NodeLoaderCb loaderCb = new NodeLoaderCb(getActivity(), mAdapter);
                String strURl = "services/video-live.json";
                // The encoded path is both the loader's query and the url key saveDb stores the
                // JSON under.
                mKey = Uri.encode(strURl);
                Bundle bundle = new Bundle();
                bundle.putString("query", mKey);
                bundle.putBoolean("append", mbAddTail);
                // Restarting replaces any loader with the same id, so each refresh queries again
                // instead of reusing an old result.
                getLoaderManager().restartLoader(10, bundle, loaderCb);
            }
        }

        @Override
        protected ArrayList<LiveChannel> doInBackground(String... strings)
        {
            ArrayList<LiveChannel> liveChannelsAarry = new ArrayList<LiveChannel>();
            JSONObject jsonObject = null;
            jsonObject = mApi.httpGetJson(mApi.makeUrl("services/video-live.json"));
            // If the fetch gives no JSON, an empty list is returned and nothing is saved.
            if (jsonObject != null)
            {
                if (USEDB)
                    saveDb(mKey, jsonObject.toString());
                else
                    assembleNodes(jsonObject, liveChannelsAarry);
            }
            return liveChannelsAarry;
        }

        @Override
        public void onPostExecute(ArrayList<LiveChannel> chs)
        {
            // Results that arrive after the fragment paused do not touch the adapter or the
            // player.
            if (isResumed())
            {
                if (!USEDB)
                    mAdapter.update(chs, mbAddTail);
                if (mList != null)
                {
                    mList.onRefreshComplete();
                    // In database mode the list is always empty here, so only direct mode sets the
                    // player's default channel from the first result.
                    if (!chs.isEmpty())
                        setDefaultVideoUrl(chs.get(0));
                }
            }
            if (mLoading != null && mLoading.isShowing())
                mLoading.dismiss();
        }
    }

    /**
     * Per-row cache of views; item and pos are rebound on every getView, so click handlers read
     * the channel the row shows now.
     */
    protected static class ViewHolder
    {
        public ImageView favoriteImageView;
        public ImageView shareImageView;
        public TextView titleTextView;
        public TextView contentTextView;
        public ImageView thumbnailImageView;
        public LiveChannel item;
        public View stateTextView;
        public int pos;
    }

    /**
     * Holds the channel list for the ListView and also takes loader results through dbCallback.
     * mbInit records that data has arrived; only SetInitStatus(false) clears it again.
     */
    protected class ListAdapter extends BaseAdapter implements OnClickListener, NodeLoaderCb.dbCallback
    {
        private final String STATE_LIST = "ListAdapter.mlist";
        private LayoutInflater mLayoutInflater = null;
        private ArrayList<LiveChannel> mList = new ArrayList<LiveChannel>();
        boolean mbInit = false;

        public ListAdapter(Context context)
        {
            mLayoutInflater = LayoutInflater.from(context);
            mbInit = false;
        }

        /**
         * Plays the given stream, records its column and clears the tab-changed flag so onFinished
         * will not start playback again.
         */
        public void getReadyToLive(String uri, int col)
        {
            mCurrentLiveCol = col;
            Uri url = Uri.parse(uri);
            setTabChangedFlag(false);
            mVideoView.setVideoURI(url, false);
        }

        public void SetInitStatus(boolean flag)
        {
            mbInit = flag;
        }

        public void init(Bundle savedInstanceState)
        {
            // Leaves the list and init flag alone when the bundle holds no saved list.
            ArrayList<LiveChannel> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);
            if (sList != null)
            {
                mList = sList;
                notifyDataSetChanged();
                mbInit = true;
            }
        }

        public void saveInstanceState(Bundle outState)
        {
            outState.putParcelableArrayList(STATE_LIST, mList);
            outState.putInt(CurrentCol, mCurrentLiveCol);
        }

        public boolean isInited()
        {
            return mbInit;
        }

        public long getMinId()
        {
            // E.g. channels listed with ids 9, 7, 4 give 4 here and 9 from getMaxId; an empty list
            // gives -1 from both.
            return mList.isEmpty() ? -1 : mList.get(mList.size() - 1).channelID;
        }

        public long getMaxId()
        {
            return mList.isEmpty() ? -1 : mList.get(0).channelID;
        }

        /**
         * Appends, or replaces the list with the caller's list object. It marks the adapter
         * initialised even for an empty result, so onResume will not refetch after a load that
         * returned nothing.
         */
        public void update(ArrayList<LiveChannel> data, boolean bAddTail)
        {
            if (bAddTail)
            {
                mList.addAll(data);
            } else
            {
                mList = data;
            }
            mbInit = true;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return mList.get(position).channelID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;

            if (convertView == null)
            {
                // Inflated without a parent; the holder is attached as the row's tag so the
                // buttons can find it later.
                convertView = mLayoutInflater.inflate(R.layout.live_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.thumbnailImageView = (ImageView) convertView.findViewById(R.id.thumbnailImageView);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
                viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
                viewHolder.favoriteImageView = (ImageView) convertView.findViewById(R.id.Favorites);
                viewHolder.favoriteImageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // the row view carrying the holder is three levels above the button
                        View row = (View) v.getParent().getParent().getParent();
                        final ViewHolder viewHolder = (ViewHolder) (row.getTag());
                        // Favouriting runs on a new thread and is given myHander, whose
                        // network-busy, not-logged-in and toast codes are what the fragment can
                        // show in reply.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ClipFavorites.FavriteClip(getActivity(), myHander, (int) viewHolder.item.channelID, "电视");
                            }
                        }).start();

                    }
                });

                viewHolder.shareImageView = (ImageView) convertView.findViewById(R.id.Forward);
                viewHolder.shareImageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Walks up the same three levels as the favourite button to reach the
                        // row's holder.
                        View row = (View) v.getParent().getParent().getParent();
                        final ViewHolder viewHolder = (ViewHolder) (row.getTag());
                        ThirdPartManager.Basic_Info info = new ThirdPartManager.Basic_Info();
                        info.title = viewHolder.item.channelName;
                        info.disc = viewHolder.item.content;
                        info.url = "http://m.tvstation.example/?notitle#/lives";
                        info.type = Url_Type.WebPage;
                        if (viewHolder.item.thumb != null)
                            info.thumb = UtilHelp.getImagePath(viewHolder.item.thumb);
                        ThirdPartManager.getInstance().Forward(getActivity(), info);
                    }
                });

                viewHolder.item = mList.get(position);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows still hold their previous channel, so the item and position are
            // rebound on every call.
            viewHolder.item = mList.get(position);
            viewHolder.pos = position;

            viewHolder.titleTextView.setText(viewHolder.item.channelName);
            viewHolder.contentTextView.setText(viewHolder.item.content);

            String s = viewHolder.item.thumb;
            // The thumb field is turned into a full image path before loading.
            s = UtilHelp.getImagePath(s);
            UtilHelp.LoadImageFormUrl(viewHolder.thumbnailImageView, s, null);

            // Highlights only the row whose position matches mSelectItem and resets every other
            // row to white, so recycled views do not keep a stale highlight.
            if (position == mSelectItem)
                convertView.setBackgroundResource(android.R.color.holo_blue_light);
            else
                convertView.setBackgroundResource(android.R.color.white);

            return convertView;
        }

        @Override
        public void onClick(View view)
        {

        }

        /**
         * Called with the JSON the loader read from the database; a null result is ignored. The
         * channels replace or extend the list according to bAppend.
         */
        @Override
        public void onFinished(JSONObject json, boolean bAppend, int id)
        {
            if (json != null)
            {
                ArrayList<LiveChannel> liveChannelsAarry = new ArrayList<LiveChannel>();
                assembleNodes(json, liveChannelsAarry);
                update(liveChannelsAarry, bAppend);

                // Auto-starts only when a tab change was flagged and the fragment is still marked
                // visible; startPlayBack also checks that it is resumed.
                if (misTabChanged)
                {
                    if (bIsVisible)
                    {
                        startPlayBack();
                    }
                }
            }
        }
    }
}
