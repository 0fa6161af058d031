/*
 * Feeds a list of ContentCmsEntry rows, turning each entry's showType into one of nine row layouts
 * and binding it through a holder object kept as the row view's tag. One inline video player
 * belongs to the host activity, either MainTabActivity or LiveTvFragmentActivity. A play tap goes
 * through autoPlayVideoInfo, which looks up the stream URL on an io thread and then calls
 * playVideo on the main thread; playVideo moves the player into the tapped row's container, and
 * stopPlay detaches it again. The player's tag records the Videoholder now playing, so the next
 * playVideo or stopPlay can restore that row's cover and play button. The items list is written to
 * and read from a Bundle only after update or init has set bInit. Two row types are horizontal
 * strips rebuilt from lists held by ColumnBasicListManager rather than from the row's own entry.
 */
package com.norrenia.lscms.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.common.view.CircleButton;
import com.norrenia.core.common.view.ImagTopView;
import com.norrenia.core.exception.ApiException;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.act.LiveTvFragmentActivity;
import com.norrenia.lscms.app.act.MainTabActivity;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.IGetPriseManager;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.fragment.HeadLinePtrFragment;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;
import com.norrenia.lscms.app.model.LiveInfo;
import com.norrenia.lscms.app.model.PraistmpType;
import com.norrenia.lscms.app.util.UtilHelp;
import com.norrenia.lzcms.liveroom.fragment.BaseAndroidWebFragment;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;
import com.norrenia.videoijkplayer.NetChecker;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Adapter over the items list. getItemId returns the position itself, so ids shift whenever
 * insertAd, insertAdware or remove moves rows.
 */
public class ListViewAdapter extends BaseAdapter {
    /**
     * Row type ids returned by getItemViewType and dispatched on in getView. They must stay in the
     * range 0 to TYPE_COUNT - 1, because ListView keeps one recycle pool per id.
     */
    private final static int TYPE_NEWS = 0;
    private final static int TYPE_VIDEO = 1;
    private final static int TYPE_ACTIVIRY = 2;
    private final static int TYPE_GROUP = 3;
    private final static int TYPE_AD = 4;
    private final static int TYPE_LIVE = 5;
    private final static int TYPE_SCROLL = 6;//热门视频

    private final static int TYPE_SPEICAL = 7;//专题
    private final static int TYPE_DYNSIC = 8;
    /**
     * Must stay one more than the highest type id (TYPE_DYNSIC = 8). ListView allocates
     * getViewTypeCount() recycle pools and cannot accept an id at or above that count.
     */
    private final static int TYPE_COUNT = 9;
    /**
     * Loaded once, when the class is first initialised, from the App singleton's assets. The App
     * instance must therefore exist before any adapter is created. It is shared by every row title
     * that calls setTypeface.
     */
    private static Typeface typeface = Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/SourceHanSerifCN-Medium.ttf");
    public LayoutInflater inflater;
    /**
     * Bundle key under which saveInstanceState stores the items list and init reads it back.
     */
    private final String STATE_LIST = "ListAdapter.mlist";
    /**
     * Backing list for every row. update(data, false) and init replace it by reference, so a list
     * previously returned by getData may no longer be the one the adapter shows.
     */
    private ArrayList<ContentCmsEntry> items = new ArrayList<ContentCmsEntry>();

    /**
     * Precomputes pixel sizes once per adapter. They are used as w/h query parameters on thumbnail
     * URLs and as layout sizes in the generated strips, so a screen-width change after
     * construction is not picked up.
     */
    public ListViewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        bInit = false;
        this.mContext = context;
        screen = UtilHelp.getScreenWidth(mContext);
        // Video and special-topic thumbnails span the screen minus 26dp and are 204dp tall. On a
        // 1080px screen at density 3 that gives 1080 - 78 = 1002px by 612px.
        dpVideo_width = screen - Util.dp2px(mContext, 26);
        dpVideo_heigth = Util.dp2px(mContext, 204);
        dpNews_width = Util.dp2px(mContext, 107);
        dpNews_height = Util.dp2px(mContext, 70);
        // Width of each of the three group-photo cells, computed in raw pixels rather than dp. For
        // example, screen 1080 gives (1080 - 60) / 3 = 340px per cell.
        dpgp_nItmeWidh = (screen - 60) / 3;
        dpgp_nItemHeight = Util.dp2px(mContext, 70.f);
        dpAd_width = screen - Util.dp2px(mContext, 26f);
        dpad_heigth = Util.dp2px(mContext, 118);
        // Used to open detail pages, dynamic quick entries and the content API calls in
        // autoPlayVideoInfo and the ad-click handler.
        newsHelper = new NewsDatailHelper(mContext);
    }

    /**
     * Pixel sizes filled by the constructor. Only the constructor assigns them.
     */
    private int screen;
    private int dpVideo_width;
    private int dpVideo_heigth;
    private int dpgp_nItmeWidh;
    private int dpgp_nItemHeight;
    private int dpAd_width;
    private int dpad_heigth;
    private int dpNews_width;
    private int dpNews_height;

    /**
     * Position of the row whose items currently host the player, or -1 when none. playVideo sets
     * it and stopPlay resets it.
     */
    public int getPlayVideoIndex() {
        return playVideoIndex;
    }

    public void setPlayVideoIndex(int playVideoIndex) {
        this.playVideoIndex = playVideoIndex;
    }

    /**
     * Restores the list written by saveInstanceState. savedInstanceState must be non-null, since
     * getSerializable is called on it directly. When the key is absent, sList is null, and both
     * items and bInit stay as they were.
     */
    public void init(Bundle savedInstanceState) {
        ArrayList<ContentCmsEntry> sList = (ArrayList<ContentCmsEntry>) savedInstanceState.getSerializable(STATE_LIST);
        if (sList != null) {
            items = sList;
            // Notifies before setting bInit. This is harmless because nothing in the adapter reads
            // bInit while binding.
            this.notifyDataSetChanged();
            bInit = true;
        }
    }

    public List<ContentCmsEntry> getData() {
        return items;
    }

    /**
     * Lets the host force the saved/not-saved state. With false, saveInstanceState writes nothing
     * until update or init sets it again.
     */
    public void SetInitStatus(boolean flag) {
        bInit = flag;
    }

    /**
     * Writes the list only after data has arrived, so an adapter that was never filled leaves
     * outState untouched. Storing it as Serializable requires every ContentCmsEntry in the list to
     * be serializable when the Bundle is written out.
     */
    public void saveInstanceState(Bundle outState) {
        if (bInit) {
            outState.putSerializable(STATE_LIST, items);
        }
    }

    /**
     * Set by update and by init when a saved list is found. It gates saveInstanceState and is
     * exposed through isInited.
     */
    public boolean bInit = false;

    public boolean isInited() {
        return bInit;
    }

    /**
     * With isAdd true, data is appended to the current list; otherwise data itself becomes the
     * backing list, without copying. In the second case, later insertAd, insertAdware or remove
     * calls also change the caller's list. Always triggers a full rebind through
     * notifyDataSetChanged.
     */
    public void update(ArrayList<ContentCmsEntry> data, boolean isAdd) {
        bInit = true;
        if (isAdd == true && this.items != null) {
            this.items.addAll(data);
        } else {
            this.items = data;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Must be the host activity for inline video: getVideoPlyer checks its runtime type to find
     * the player.
     */
    Context mContext = null;
    int playVideoIndex = -1;

    /**
     * Inserts an ad so that exactly position - 1 non-"adtype" entries come before it, skipping ads
     * already present. Example: for [A, ad, B, C] and position 3, the walk passes A (k = 1), the
     * ad (k stays 1) and B (k = 2), then stops at index 3, so the new ad lands before C. The list
     * is not notified here; the caller must call notifyDataSetChanged.
     */
    public void insertAd(int position, ContentCmsEntry tag) {

        // A null tag or a position at or past the list size inserts nothing.
        if (tag == null) return;
        if (items != null && !items.isEmpty() && position < items.size()) {
            try {
                int i = 0;
                int k = 0;
                // k counts regular entries seen before index i. Once it reaches position - 1, k is
                // reused to hold the insertion index i. If the walk runs off the end first,
                // items.get throws, and the catch below swallows it so no insert happens.
                do {
                    ContentCmsEntry item = items.get(i);
                    if (k == position - 1) {
                        k = i;
                        break;
                    }
                    if (!TextUtils.equals(item.getType(), "adtype")) {
                        k++;
                    }
                    i++;
                } while (k < position);
                // Before inserting, the entry currently at the target index is checked. The ad
                // goes in only if that entry differs from tag in both id and type.
                if (k < items.size()) {
                    ContentCmsEntry entry = items.get(k);
                    if (entry != null && entry.getId() != tag.getId() && !TextUtils.equals(entry.getType(), tag.getType())) {           // 重复广告
                        items.add(k, tag);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends inline playback. The player is stopped, released and detached from its row before the
     * row is touched. Then the Videoholder stored in the player's tag by playVideo gets its
     * foreground, thumbnail and play icon back. The tag is not cleared, so a second call restores
     * the same holder again.
     */
    public void stopPlay() {
        playVideoIndex = -1;
        if (getVideoPlyer() != null) {
            getVideoPlyer().stop();
            getVideoPlyer().release();
            removeVideoPlayer();
            // Restoration reads the tag after removeVideoPlayer. The holder's views stay valid
            // after the player leaves its container because they belong to the row, not to the
            // player.
            if (getVideoPlyer().getTag() != null) {
                Videoholder tagholder = (Videoholder) getVideoPlyer().getTag();
                if (tagholder != null) {
                    tagholder.forgrondlay.setVisibility(View.VISIBLE);
                    if (tagholder.thumbnailImageView != null) {
                        tagholder.thumbnailImageView.setVisibility(View.VISIBLE);
                    }
                    if (tagholder.btnplay != null) {
                        tagholder.btnplay.setImageResource(R.drawable.icon_list_play);
                        tagholder.btnplay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Reads items directly, so items must be non-null whenever the list view asks for the
        // count.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id. Ids are therefore not stable across inserts or removals.
        return i;
    }


    /**
     * Raw insert at an index, with no type check and no notification; the caller must call
     * notifyDataSetChanged. A position equal to the size is rejected, so this cannot append at the
     * end.
     */
    public void insertAdware(ContentCmsEntry entry, int position) {
        if (items != null && !items.isEmpty() && position < items.size()) {
            items.add(position, entry);
        }
    }

    /**
     * Maps showType to a row layout: 1 news, 2 video, 3 or 9 live, 5 activity, 4 or 8 photo group,
     * 6 or 7 big ad, 10 hot-video strip, 11 special topic, 12 quick-entry strip. Any other value
     * falls back to 0, which is TYPE_NEWS.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        ContentCmsEntry item = items.get(position);
        if (item.getShowType() == 1) {
            type = TYPE_NEWS;
        } else if (item.getShowType() == 2) {
            type = TYPE_VIDEO;
        } else if (item.getShowType() == 3 || item.getShowType() == 9) {
            type = TYPE_LIVE;
        } else if (item.getShowType() == 5) {
            type = TYPE_ACTIVIRY;
        } else if (item.getShowType() == 4 || item.getShowType() == 8) {
            type = TYPE_GROUP;
        } else if (item.getShowType() == 6 || item.getShowType() == 7) {
            type = TYPE_AD;
        } else if (item.getShowType() == 10) {
            type = TYPE_SCROLL;
        } else if (item.getShowType() == 11) {
            type = TYPE_SPEICAL;
        } else if (item.getShowType() == 12) {
            type = TYPE_DYNSIC;
        }
        return type;
    }


    @Override
    public int getViewTypeCount() {
        // Declares all nine layouts, so ListView only ever hands getView a recycled view of the
        // same type.
        return TYPE_COUNT;
    }

    /**
     * The player is owned by the host activity, not by the adapter, and every call re-fetches it.
     * For any other context this returns null: playVideo then returns before attaching anything,
     * and stopPlay only resets playVideoIndex.
     */
    public VideoAdwarePlayView getVideoPlyer() {
        if (mContext instanceof MainTabActivity) {
            return ((MainTabActivity) mContext).getVideoPlayer();
        } else if (mContext instanceof LiveTvFragmentActivity) {
            return ((LiveTvFragmentActivity) mContext).getVideoPlayer();
        } else {
            return null;
        }
    }

    /**
     * Moves the shared player into a row's FrameLayout unless the container's first child is
     * already a player. It inserts at index 0 so the row's other children, which FrameLayout draws
     * later, stay on top of the video.
     */
    private void addVideoPlayerToContainer(VideoAdwarePlayView videoPlayer, FrameLayout videoContainer) {
        videoContainer.setVisibility(View.VISIBLE);
        if (videoContainer == null) {
            return;
        }
        if (videoContainer.getChildAt(0) == null || !(videoContainer.getChildAt(0) instanceof VideoAdwarePlayView)) {
            // A View can have only one parent, so the player is taken out of its previous row
            // before addView. addView throws IllegalStateException for a child that still has a
            // parent.
            removeVideoPlayer();
            videoContainer.addView(videoPlayer, 0);
        } else {
            return;
        }
    }

    /**
     * Detaches the shared player from whichever row currently holds it. It does nothing if the
     * player has no parent.
     */
    private void removeVideoPlayer() {
        if (getVideoPlyer() != null) {
            ViewGroup view = (ViewGroup) getVideoPlyer().getParent();
            if (view != null) {
                view.removeView(getVideoPlyer());
            }
        }
    }


    /**
     * Switches a row between ad and content presentation. "ad" and "adtype" entries hide the view
     * count, the time and the play button and show the ad mark. Other entries show the count and
     * time and hide the mark; only "video" and "show" entries get the play button made visible,
     * and any other type leaves its current visibility as it was. Every view is null-checked
     * because several layouts, such as the news and activity rows, never assign btnplay or adMark.
     */
    public void checkAdware(ContentCmsEntry entry, ViewHolder holder) {
        if (entry != null) {
            boolean isShowAdware = false;
            if (TextUtils.equals(entry.getType(), "ad") || TextUtils.equals(entry.getType(), "adtype")) {
                isShowAdware = true;
            }
            if (holder.commentNumberTextView != null) {
                holder.commentNumberTextView.setVisibility(isShowAdware ? View.GONE : View.VISIBLE);
            }
            if (holder.adMark != null) {
                holder.adMark.setVisibility(isShowAdware ? View.VISIBLE : View.GONE);
            }
            if (holder.ctimeTextView != null) {
                holder.ctimeTextView.setVisibility(isShowAdware ? View.GONE : View.VISIBLE);
            }

            if (!isShowAdware) {
                if (TextUtils.equals(entry.getType(), "video") || TextUtils.equals(entry.getType(), "show")) {
                    if (holder.btnplay != null) {
                        holder.btnplay.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (holder.btnplay != null) {
                    holder.btnplay.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Used only by big-ad rows. For "banner" entries the whole parent of the time text is hidden;
     * for anything else only the time text is hidden. Neither view is made visible again here.
     */
    public void checkBanner(ContentCmsEntry entry, TextView timeTxt) {
        if (entry != null) {
            View parent = (View) timeTxt.getParent();
            if (TextUtils.equals(entry.getType(), "banner")) {
                parent.setVisibility(View.GONE);
            } else {
                timeTxt.setVisibility(View.GONE);
            }
        }
    }

    private int group_nItmeWidh;
    private int group_nItemHeight;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = null;
        int currentType = getItemViewType(position);
        if (currentType == TYPE_NEWS) {
            ViewHolder viewHolder;
            v = view;
            if (v == null) {
                // Inflating with a null root means the layout's own root layout_ attributes are
                // not applied. The ListView supplies its default params instead.
                v = inflater.inflate(R.layout.news_news_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.titleTextView = (TextView) v.findViewById(R.id.news_list_item_title);
                viewHolder.thumbnailImageView = (ImageView) v.findViewById(R.id.news_news_list_item_image);
                viewHolder.sourceView = (TextView) v.findViewById(R.id.news_list_item_source_tx);
                viewHolder.ctimeTextView = (TextView) v.findViewById(R.id.news_list_item_time);
                viewHolder.commentNumberTextView = (TextView) v.findViewById(R.id.news_list_item_command_tx);
                viewHolder.publicNickTextView = (TextView) v.findViewById(R.id.item_public_nick);
                // The nickname view is hidden once at inflation and never shown again, even though
                // its text is rebound on every call.
                viewHolder.publicNickTextView.setVisibility(View.GONE);
                viewHolder.mark = (ImageView) v.findViewById(R.id.play_mark);
                viewHolder.adMark = (ImageView) v.findViewById(R.id.ad_icon);
                viewHolder.textVideoDuration = (TextView) v.findViewById(R.id.text_video_duration);
                viewHolder.item = items.get(position);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // The holder's item and pos are refreshed for every bind, not only on inflation. The
            // duplicate assignment inside the inflate block is overwritten here.
            viewHolder.item = items.get(position);
            viewHolder.pos = position;

            // Publish time is in seconds. It is cast to long before multiplying so the
            // milliseconds value does not overflow int; for example, 1,600,000,000 × 1000 is far
            // beyond Integer.MAX_VALUE.
            viewHolder.ctimeTextView.setText(UtilHelp.getTimeFormatText("yyyy-MM-dd", (long) viewHolder.item.getPublish_time() * 1000));
            // Titles whose id the news read-token reports as read are drawn grey, others
            // near-black. Both branches set a colour because recycled rows keep the last one. The
            // id is cast to int for the lookup.
            if (IGetPriseManager.getInstance().getProseToken(PraistmpType.PRISE_NEWS).isRead((int) viewHolder.item.getId())) {
                viewHolder.titleTextView.setTextColor(Color.parseColor("#ffadadad"));
            } else {
                viewHolder.titleTextView.setTextColor(Color.parseColor("#ff212121"));
            }
            viewHolder.titleTextView.setTypeface(typeface);
            checkAdware(viewHolder.item, viewHolder);
            // The duration label appears only for entries that contain video, formatted from
            // getVideoDuration as minutes by UtilHelp.
            if (!viewHolder.item.isContainVideo()) {
                viewHolder.mark.setVisibility(View.GONE);
                if (viewHolder.textVideoDuration != null) {
                    viewHolder.textVideoDuration.setVisibility(View.GONE);
                }
            } else {
                if (viewHolder.textVideoDuration != null) {
                    viewHolder.textVideoDuration.setText(UtilHelp.getFormatMinute(viewHolder.item.getVideoDuration()));
                    viewHolder.textVideoDuration.setVisibility(View.VISIBLE);
                }
            }

            viewHolder.titleTextView.setText(viewHolder.item.getTitle());
            viewHolder.commentNumberTextView.setText(viewHolder.item.getView_count() + "浏览");

            // Thumbnail URL is the first thumbnail plus w, h and s query parameters sized to this
            // row's image. It stays empty when there are no thumbnails.
            String imageUrl = "";
            if (viewHolder.item.getThumbnail_urls() != null && !viewHolder.item.getThumbnail_urls().isEmpty()) {
                imageUrl = viewHolder.item.getThumbnail_urls().get(0).toString();
                imageUrl += "?w=" + dpNews_width + "&h=" + dpNews_height + "&s=0";
            }

            // A non-empty source wins over the publisher nickname. The nickname goes through
            // StringUtil.checkStingText before display.
            if (TextUtils.isEmpty(viewHolder.item.getSource())) {
                viewHolder.publicNickTextView.setText(StringUtil.checkStingText(viewHolder.item.getPublisher_nickname()));
            } else {
                viewHolder.publicNickTextView.setText(viewHolder.item.getSource());
            }
            Util.LoadThumebImage(viewHolder.thumbnailImageView, imageUrl, null);
        } else if (currentType == TYPE_VIDEO) {

            // Video rows carry a FrameLayout that receives the shared player, plus a foreground
            // layout holding the cover and play button.
            Videoholder holder;
            v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.news_video_list_hsrocll_item, null);
                holder = new Videoholder();
                holder.thumbnailImageView = (ImageView) v.findViewById(R.id.item_img);

                holder.titleTextView = (TextView) v.findViewById(R.id.news_list_item_title);
                holder.ctimeTextView = (TextView) v.findViewById(R.id.item_create_time);
                holder.videoContainer = (FrameLayout) v.findViewById(R.id.video_container);
                holder.forgrondlay = (RelativeLayout) v.findViewById(R.id.forground_bank);
                holder.commentNumberTextView = (TextView) v.findViewById(R.id.item_commeanuder_tx);
                holder.publicNickTextView = (TextView) v.findViewById(R.id.item_public_nick);
                holder.publicNickTextView.setVisibility(View.GONE);
                holder.adMark = (ImageView) v.findViewById(R.id.ad_icon);
                holder.textVideoDuration = (TextView) v.findViewById(R.id.text_video_duration);
                holder.btnplay = (ImageButton) v.findViewById(R.id.item_video_mark);
                // Created once per inflated row. The listener reads the holder from the clicked
                // button's tag instead of capturing it, so after recycling it always plays the
                // entry most recently bound to that row.
                holder.btnplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Videoholder holder = (Videoholder) v.getTag();
                        if (holder != null) {
                            autoPlayVideoInfo(holder);
                        }
                    }
                });
                v.setTag(holder);
                // The holder is tagged onto the button, the foreground and the container as well
                // as the row. This lets click handling and player code reach it from any of those
                // views.
                holder.btnplay.setTag(holder);
                holder.forgrondlay.setTag(holder);
                holder.videoContainer.setTag(holder);

            } else {
                holder = (Videoholder) v.getTag();
            }
            holder.item = items.get(position);
            holder.pos = position;
            holder.titleTextView.setText(holder.item.getTitle());
            holder.ctimeTextView.setText(UtilHelp.getTimeFormatText("yyyy-MM-dd", (long) holder.item.getPublish_time() * 1000));
            checkAdware(holder.item, holder);
            // Only "video" entries keep the play button and duration label. This overrides the
            // play-button visibility checkAdware set for "show" entries, and other types hide
            // both.
            if (TextUtils.equals(holder.item.getType(), "video")) {
                holder.btnplay.setVisibility(View.VISIBLE);
                if (holder.item.isContainVideo()) {
                    if (holder.textVideoDuration != null) {
                        holder.textVideoDuration.setText(UtilHelp.getFormatMinute(holder.item.getVideoDuration()));
                        holder.textVideoDuration.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.btnplay.setVisibility(View.GONE);
                if (holder.textVideoDuration != null) {
                    holder.textVideoDuration.setVisibility(View.GONE);
                }
            }
            if (IGetPriseManager.getInstance().getProseToken(PraistmpType.PRISE_NEWS).isRead((int) holder.item.getId())) {
                holder.titleTextView.setTextColor(Color.parseColor("#ffadadad"));
            } else {
                holder.titleTextView.setTextColor(Color.parseColor("#ff212121"));
            }
            holder.titleTextView.setTypeface(typeface);
            holder.commentNumberTextView.setText(holder.item.getView_count() + "浏览");

            if (TextUtils.isEmpty(holder.item.getSource())) {
                holder.publicNickTextView.setText(StringUtil.checkStingText(holder.item.getPublisher_nickname()));
            } else {
                holder.publicNickTextView.setText(holder.item.getSource());
            }
            List<String> thumb = holder.item.getThumbnail_urls();
            String imageUrl = "";
            if (thumb != null && !thumb.isEmpty()) {
                imageUrl = thumb.get(0).toString();
                imageUrl += "?w=" + dpVideo_width + "&h=" + dpVideo_heigth + "&s=0";
            }
            // The loader receives the full-width URL built above. The play button and any attached
            // player sit in the same row.
            Util.LoadThumebImage(holder.thumbnailImageView, imageUrl, null);
        } else if (currentType == TYPE_GROUP) {
            // Photo-group rows show up to three thumbnails side by side in a strip generated in
            // code.
            Multphotoholder viewHolder;
            v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.news_item_multphotos, null);
                viewHolder = new Multphotoholder();
                viewHolder.titleTextView = (TextView) v.findViewById(R.id.news_list_item_title);
                viewHolder.thumbnailImageView = (ImageView) v.findViewById(R.id.news_news_list_item_image);
                viewHolder.ctimeTextView = (TextView) v.findViewById(R.id.item_create_time);
                viewHolder.commentNumberTextView = (TextView) v.findViewById(R.id.news_list_command_time);
                viewHolder.publicNickTextView = (TextView) v.findViewById(R.id.item_public_nick);
                viewHolder.publicNickTextView.setVisibility(View.GONE);
                viewHolder.relayoutArea = (ViewGroup) v.findViewById(R.id.news_list_iamgelayout);
                viewHolder.adMark = (ImageView) v.findViewById(R.id.ad_icon);
                // Builds the strip once per inflated row: three CENTER_CROP ImageViews, each
                // dpgp_nItmeWidh by dpgp_nItemHeight with a 10px right margin. It becomes child 0
                // of relayoutArea, which the bind code below reads back.
                LinearLayout mLayout = new LinearLayout(mContext);
                mLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mLayout.setLayoutParams(params);
                for (int i = 0; i < 3; i++) {
                    ImageView bg = new ImageView(mContext);
                    bg.setBackgroundColor(mContext.getResources().getColor(R.color.img_default_bankgrond_color));
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dpgp_nItmeWidh, dpgp_nItemHeight);
                    lp1.setMargins(0, 0, 10, 0);
                    bg.setLayoutParams(lp1);
                    bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mLayout.addView(bg, i);
                }
                viewHolder.relayoutArea.addView(mLayout);
                viewHolder.item = items.get(position);
                v.setTag(viewHolder);
            } else {
                viewHolder = (Multphotoholder) v.getTag();
            }
            viewHolder.item = items.get(position);
            viewHolder.pos = position;
            viewHolder.titleTextView.setText(viewHolder.item.getTitle());
            if (IGetPriseManager.getInstance().getProseToken(PraistmpType.PRISE_NEWS).isRead((int) viewHolder.item.getId())) {
                viewHolder.titleTextView.setTextColor(Color.parseColor("#ffadadad"));
            } else {
                viewHolder.titleTextView.setTextColor(Color.parseColor("#ff212121"));
            }

            viewHolder.titleTextView.setTypeface(typeface);

            checkAdware(viewHolder.item, viewHolder);

            viewHolder.ctimeTextView.setText(UtilHelp.getTimeFormatText("yyyy-MM-dd", (long) viewHolder.item.getPublish_time() * 1000));
            viewHolder.commentNumberTextView.setText(viewHolder.item.getView_count() + "浏览");

            if (TextUtils.isEmpty(viewHolder.item.getSource())) {
                viewHolder.publicNickTextView.setText(StringUtil.checkStingText(viewHolder.item.getPublisher_nickname()));
            } else {
                viewHolder.publicNickTextView.setText(viewHolder.item.getSource());
            }
            // Relies on the generated strip being relayoutArea's first child.
            LinearLayout linp = (LinearLayout) viewHolder.relayoutArea.getChildAt(0);
            // item holds up to three thumbnail URLs; slots without a URL stay empty. pathls joins
            // the URLs with commas. For example, two thumbnails give "u0,u1" and leave the third
            // slot empty.
            String[] item = {"", "", ""};
            String pathls = "";
            if (viewHolder.item.getThumbnail_urls() != null && !viewHolder.item.getThumbnail_urls().isEmpty()) {
                int ncount = viewHolder.item.getThumbnail_urls().size();
                for (int i = 0; i < 3; i++) {
                    if (i < ncount) {
                        item[i] = viewHolder.item.getThumbnail_urls().get(i).toString();
                        pathls += item[i];
                        if (i != ncount - 1) {
                            pathls += ",";
                        }
                    }
                }
            }
            // Every cell is tagged with the joined path list and its own index. Cells without a
            // URL get index -1, so a later click on that cell can tell it has no image. With two
            // thumbnails the third cell gets -1.
            for (int i = 0; i < linp.getChildCount(); i++) {
                ImageView img = (ImageView) linp.getChildAt(i);
                img.setTag(R.id.tag_hedlinegroup_path, pathls);
                String url = item[i] + "?w=" + dpgp_nItmeWidh + "&h=" + dpgp_nItemHeight + "&s=0";
                Util.LoadThumebImage(img, url, null);
                if (TextUtils.isEmpty(item[i].toString())) {
                    img.setTag(R.id.tag_hedlinegroup_pos, -1);
                } else {
                    img.setTag(R.id.tag_hedlinegroup_pos, i);
                }
            }
        } else if (currentType == TYPE_AD) {
            ViewHolder viewHolder;
            v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.news_list_big_ad_item, null);
                viewHolder = new ViewHolder();

                viewHolder.titleTextView = (TextView) v.findViewById(R.id.news_list_item_title);
                viewHolder.thumbnailImageView = (ImageView) v.findViewById(R.id.ad_item_img);
                viewHolder.sourceView = (TextView) v.findViewById(R.id.item_souyce_tx);
                viewHolder.ctimeTextView = (TextView) v.findViewById(R.id.item_create_time);
                viewHolder.publicNickTextView = (TextView) v.findViewById(R.id.item_public_nick);
                viewHolder.publicNickTextView.setVisibility(View.GONE);
                viewHolder.item = items.get(position);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            viewHolder.item = items.get(position);
            viewHolder.pos = position;
            viewHolder.ctimeTextView.setText(UtilHelp.getTimeFormatText("yyyy-MM-dd", (long) viewHolder.item.getPublish_time() * 1000));
            viewHolder.titleTextView.setText(viewHolder.item.getTitle());
            viewHolder.sourceView.setText(StringUtil.checkStingText(viewHolder.item.getSource()));

            if (TextUtils.isEmpty(viewHolder.item.getSource())) {
                viewHolder.publicNickTextView.setText(StringUtil.checkStingText(viewHolder.item.getPublisher_nickname()));
            } else {
                viewHolder.publicNickTextView.setText(viewHolder.item.getSource());
            }
            viewHolder.titleTextView.setTypeface(typeface);

            String thumb = "";
            // For "banner" entries this hides the time's whole parent row; for other entries it
            // hides only the time. The time text set just above is therefore never visible in this
            // layout.
            checkBanner(viewHolder.item, viewHolder.ctimeTextView);
            if (viewHolder.item.getThumbnail_urls() != null && !viewHolder.item.getThumbnail_urls().isEmpty()) {
                thumb = viewHolder.item.getThumbnail_urls().get(0);
                thumb += "?w=" + dpAd_width + "&h=" + dpad_heigth + "&s=0";
            }

            Util.LoadThumebImage(viewHolder.thumbnailImageView, thumb, null);
        } else if (currentType == TYPE_LIVE) {
            // Live rows show a cover, a state icon and a participant count. The whole linear
            // container opens the detail page.
            LiveHolder holder;
            v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.adapter_item_live_service, null);
                holder = new LiveHolder();
                holder.thumbnailImageView = (ImageView) v.findViewById(R.id.item_bkg_image);

                holder.titleTextView = (TextView) v.findViewById(R.id.item_live_info_text);
                holder.commentNumberTextView = (TextView) v.findViewById(R.id.item_user_num_text);
                holder.ctimeTextView = (TextView) v.findViewById(R.id.item_time_text);
                holder.linearContainer = (LinearLayout) v.findViewById(R.id.linear_container);
                holder.mark = (ImageView) v.findViewById(R.id.item_live_type_text);
                holder.item = items.get(position);
                // Stops any inline playback before leaving the list, so the shared player is
                // released and detached rather than left playing in the background. It then opens
                // the entry's detail through newsHelper.
                holder.linearContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveHolder holders = (LiveHolder) v.getTag();
                        if (holders != null) {
                            ContentCmsEntry entry = holders.item;
                            if (entry != null) {
                                stopPlay();
                                newsHelper.goDetail(entry);
                            }
                        }
                    }
                });
                v.setTag(holder);
                holder.linearContainer.setTag(holder);
            } else {
                holder = (LiveHolder) v.getTag();
            }

            holder.item = items.get(position);
            holder.pos = position;

            // Participant summary is the view count followed by a fixed suffix. The count view is
            // forced visible on every bind.
            String sumary = (holder.item.getView_count() + "人参与");
            holder.commentNumberTextView.setVisibility(View.VISIBLE);
            holder.commentNumberTextView.setText(sumary);


            holder.ctimeTextView.setText(UtilHelp.getTimeFormatText("yyyy-MM-dd", (long) holder.item.getPublish_time() * 1000));
            // Title, state icon and cover are bound only when the entry has live info.
            LiveInfo showExtends = holder.item.getLiveInfo();
            if (showExtends != null) {
                holder.titleTextView.setText(showExtends.getTitle());
                holder.titleTextView.setTypeface(typeface);
                // State 1, 2 and 3 each pick their own icon; any other state reuses the icon of
                // state 2.
                int state = showExtends.getState();
                int liveTypeRes;
                if (state == 1) {
                    liveTypeRes = R.drawable.icon_live_no_start;
                } else if (state == 2) {
                    liveTypeRes = R.drawable.top_ive_icon;
                } else if (state == 3) {
                    liveTypeRes = R.drawable.icon_back_live;
                } else {
                    liveTypeRes = R.drawable.top_ive_icon;
                }
                holder.mark.setImageResource(liveTypeRes);
                String imageUrl;
                // The entry's first thumbnail is preferred over the live cover URL. No size query
                // is added for live covers.
                if (holder.item.getThumbnail_urls() != null && !holder.item.getThumbnail_urls().isEmpty()) {
                    imageUrl = holder.item.getThumbnail_urls().get(0);
                } else {
                    imageUrl = showExtends.getCoverUrl();
                }

                Util.LoadThumebImage(holder.thumbnailImageView, imageUrl, null);
            }
        } else if (currentType == TYPE_ACTIVIRY) {
            // Activity rows are text-only: title, time, view count and nickname, with no image or
            // ad handling.
            v = view;
            ViewHolder viewHolder;
            if (v == null) {
                v = inflater.inflate(R.layout.news_news_list_noimg_item, null);
                viewHolder = new ViewHolder();

                viewHolder.titleTextView = (TextView) v.findViewById(R.id.news_list_item_title);
                viewHolder.ctimeTextView = (TextView) v.findViewById(R.id.news_list_item_time);
                viewHolder.commentNumberTextView = (TextView) v.findViewById(R.id.news_list_item_command_tx);
                viewHolder.publicNickTextView = (TextView) v.findViewById(R.id.item_public_nick);
                viewHolder.publicNickTextView.setVisibility(View.GONE);
                viewHolder.item = items.get(position);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            viewHolder.item = items.get(position);
            viewHolder.pos = position;
            if (IGetPriseManager.getInstance().getProseToken(PraistmpType.PRISE_NEWS).isRead((int) viewHolder.item.getId())) {
                viewHolder.titleTextView.setTextColor(Color.parseColor("#ffadadad"));
            } else {
                viewHolder.titleTextView.setTextColor(Color.parseColor("#ff212121"));
            }
            viewHolder.titleTextView.setTypeface(typeface);
            viewHolder.titleTextView.setText(viewHolder.item.getTitle());
            viewHolder.ctimeTextView.setText(UtilHelp.getTimeFormatText("yyyy-MM-dd", (long) viewHolder.item.getPublish_time() * 1000));
            viewHolder.commentNumberTextView.setText(viewHolder.item.getView_count() + "浏览");

            if (TextUtils.isEmpty(viewHolder.item.getSource())) {
                viewHolder.publicNickTextView.setText(StringUtil.checkStingText(viewHolder.item.getPublisher_nickname()));
            } else {
                viewHolder.publicNickTextView.setText(viewHolder.item.getSource());
            }
        } else if (currentType == TYPE_SCROLL) {
            // Hot-video strip. Its contents come from ColumnBasicListManager's recommended video
            // list, not from the row's entry, and the strip is rebuilt on every bind.
            Scollholder viewHolder;
            v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.news_item_scroll_item, null);
                viewHolder = new Scollholder();
                viewHolder.container = (LinearLayout) v.findViewById(R.id.hsv_vdieo_content);
                viewHolder.adMark = (ImageView) v.findViewById(R.id.recommend_video_btn);
                // Opens HeadLinePtrFragment for the column found by its machine name, passing the
                // column id under "id". If no column matches, nothing happens.
                viewHolder.adMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ColumnCmsEntry col = ColumnBasicListManager.getInstance().findColumnByMachine("rmsp");
                        if (col != null) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", col.getId());
                            WhiteTopBarActivity.startAct(mContext, HeadLinePtrFragment.class.getName(), "热门视频", "", bundle);
                        }
                    }
                });
                v.setTag(viewHolder);
            } else {
                viewHolder = (Scollholder) v.getTag();
            }
            viewHolder.item = items.get(position);
            viewHolder.pos = position;
            List<ContentCmsEntry> dlist = ColumnBasicListManager.getInstance().getReommentVideo();
            // If the recommended list is null or empty, a recycled row keeps the strip it already
            // had.
            if (dlist != null && !dlist.isEmpty()) {
                createHotVideos(dlist, viewHolder.container);
            }
        } else if (currentType == TYPE_DYNSIC) {
            // Quick-entry strip, rebuilt on every bind from ColumnBasicListManager.getSynsicList
            // through initOtherWays.
            Scollholder viewHolder;
            v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.news_item_dynsic_scroll_item, null);
                viewHolder = new Scollholder();
                viewHolder.container = (LinearLayout) v.findViewById(R.id.hsv_content);
                v.setTag(viewHolder);
            } else {
                viewHolder = (Scollholder) v.getTag();
            }
            viewHolder.item = items.get(position);
            viewHolder.pos = position;
            List<ContentCmsInfoEntry> dlist = ColumnBasicListManager.getInstance().getSynsicList();
            if (dlist != null && !dlist.isEmpty()) {
                initOtherWays(dlist, viewHolder.container);
            }
        } else if (currentType == TYPE_SPEICAL) {
            // Special-topic rows use two images. mark gets the first thumbnail at video size, and
            // thumbnailImageView gets the poster URL without any size query.
            ViewHolder viewHolder;
            v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.news_news_list_speial_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView) v.findViewById(R.id.news_list_item_title);
                viewHolder.thumbnailImageView = (ImageView) v.findViewById(R.id.news_news_list_item_image);
                viewHolder.mark = (ImageView) v.findViewById(R.id.news_items_thumb);
                viewHolder.ctimeTextView = (TextView) v.findViewById(R.id.news_list_item_time);
                viewHolder.commentNumberTextView = (TextView) v.findViewById(R.id.news_list_item_command_tx);
                viewHolder.publicNickTextView = (TextView) v.findViewById(R.id.item_public_nick);
                viewHolder.publicNickTextView.setVisibility(View.GONE);
                viewHolder.item = items.get(position);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            viewHolder.item = items.get(position);
            viewHolder.pos = position;
            viewHolder.ctimeTextView.setText(UtilHelp.getTimeFormatText("yyyy-MM-dd", (long) viewHolder.item.getPublish_time() * 1000));
            viewHolder.titleTextView.setText(viewHolder.item.getTitle());
            viewHolder.titleTextView.setTypeface(typeface);
            viewHolder.commentNumberTextView.setText(viewHolder.item.getView_count() + "浏览");
            if (TextUtils.isEmpty(viewHolder.item.getSource())) {
                viewHolder.publicNickTextView.setText(StringUtil.checkStingText(viewHolder.item.getPublisher_nickname()));
            } else {
                viewHolder.publicNickTextView.setText(viewHolder.item.getSource());
            }
            String thumb = "";
            if (viewHolder.item.getThumbnail_urls() != null && !viewHolder.item.getThumbnail_urls().isEmpty()) {
                thumb = viewHolder.item.getThumbnail_urls().get(0).toString();
                thumb += "?w=" + dpVideo_width + "&h=" + dpVideo_heigth + "&s=0";
            }
            Util.LoadThumebImage(viewHolder.mark, thumb, null);
            Util.LoadThumebImage(viewHolder.thumbnailImageView, viewHolder.item.getPoster_url(), null);
        }
        return v;
    }

    /**
     * Assigned once in the constructor and used by click handlers and the background URL lookup.
     */
    private NewsDatailHelper newsHelper;

    /**
     * Shared holder fields. Each row type fills only the views its layout has and leaves the rest
     * null, which is why checkAdware and the duration code null-check them.
     */
    public class ViewHolder {//新闻
        public TextView titleTextView;
        public TextView commentNumberTextView;
        public TextView ctimeTextView;
        public TextView sourceView;
        public ImageView thumbnailImageView;
        public ContentCmsEntry item;
        public int pos;
        public ImageView mark;
        public ImageView adMark;
        public TextView publicNickTextView;
        public ImageButton btnplay;
        public TextView textVideoDuration;
    }

    /**
     * relayoutArea hosts the generated three-image strip. groupConttxt is never assigned in this
     * adapter.
     */
    public class Multphotoholder extends ViewHolder {//多图
        public TextView groupConttxt;
        public ViewGroup relayoutArea;
    }

    /**
     * videoContainer receives the shared player; forgrondlay holds the cover and play button shown
     * over or instead of the video.
     */
    public class Videoholder extends ViewHolder {
        public FrameLayout videoContainer;
        public RelativeLayout forgrondlay;
        public LinearLayout linearContainer;
    }

    /**
     * playVideo treats any LiveHolder as a live stream: it passes isLive = true and skips the
     * completion and video-click listeners.
     */
    public class LiveHolder extends Videoholder {
        public ImageView statusImg;
        public TextView username;
        public CircleButton userImage;
    }

    /**
     * container is the LinearLayout that initOtherWays or createHotVideos clears and refills.
     */
    public class Scollholder extends ViewHolder {
        public LinearLayout container;
    }

    /**
     * Tears down any current playback first and restores the row recorded in the player's tag. It
     * then hands the player to holder: records its position, attaches the player to its container,
     * hides the foreground and tags the player with this holder so the next stop or play can
     * restore it. A null or empty URL, or a null holder, returns before anything changes.
     */
    public void playVideo(String url, final Videoholder holder) {
        if (url == null || TextUtils.isEmpty(url)) return;
        if (holder == null) return;

        // Same teardown as stopPlay, except that playVideoIndex is overwritten below instead of
        // being reset to -1.
        if (getVideoPlyer() != null) {
            getVideoPlyer().stop();
            getVideoPlyer().release();
            removeVideoPlayer();
            if (getVideoPlyer().getTag() != null) {
                Videoholder tagholder = (Videoholder) getVideoPlyer().getTag();
                if (tagholder != null) {
                    tagholder.forgrondlay.setVisibility(View.VISIBLE);
                    if (tagholder.thumbnailImageView != null) {
                        tagholder.thumbnailImageView.setVisibility(View.VISIBLE);
                    }
                    if (tagholder.btnplay != null) {
                        tagholder.btnplay.setImageResource(R.drawable.icon_list_play);
                        tagholder.btnplay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        boolean isShow = false;
        if (holder != null && TextUtils.equals(holder.item.getType(), "adtype")) {
            isShow = false;
        }

        // Without a host player nothing is attached, and playVideoIndex keeps its previous value.
        if (getVideoPlyer() == null) return;
        playVideoIndex = holder.pos;
        addVideoPlayerToContainer(getVideoPlyer(), holder.videoContainer);
        holder.forgrondlay.setVisibility(View.GONE);
        getVideoPlyer().setTag(holder);
        // Both branches set ColumnBasicListManager's volume state before starting: closed for
        // "adtype" entries, open for all others. The failure and error callbacks always reopen it.
        if (url != null && !TextUtils.isEmpty(url)) {
            boolean isLive = false;
            if (holder instanceof LiveHolder) {
                isLive = true;
                ContentCmsEntry entry = holder.item;
                if (entry != null) {
                    if (TextUtils.equals(entry.getType(), "adtype")) {
                        ColumnBasicListManager.getInstance().closedVolunes(mContext);
                    } else {
                        ColumnBasicListManager.getInstance().openVolunes(mContext);
                    }
                }

                // The NetChecker callback reports whether playback can proceed. When it cannot,
                // the foreground comes back and the play button is hidden so the row shows its
                // cover without a tap target.
                getVideoPlyer().startplay(url, isLive, new NetChecker.CheckCallBack() {
                    @Override
                    public void callBack(boolean isCouldPlay, Object tag) {
                        if (!isCouldPlay) {
                            holder.forgrondlay.setVisibility(View.VISIBLE);
                            ColumnBasicListManager.getInstance().openVolunes(mContext);
                            holder.btnplay.setVisibility(View.GONE);
                        }
                    }
                });
                // On a player error the row returns to its cover with the play button hidden, and
                // the volume state is reopened.
                getVideoPlyer().setErrorListener(new VideoAdwarePlayView.OnErrorListener() {
                    @Override
                    public void errorListener(IMediaPlayer mp) {
                        holder.forgrondlay.setVisibility(View.VISIBLE);
                        holder.btnplay.setVisibility(View.GONE);
                        holder.thumbnailImageView.setVisibility(View.VISIBLE);
                        ColumnBasicListManager.getInstance().openVolunes(mContext);
                    }
                });
            } else {
                ContentCmsEntry entry = holder.item;
                if (entry != null) {
                    if (TextUtils.equals(entry.getType(), "adtype")) {
                        ColumnBasicListManager.getInstance().closedVolunes(mContext);
                    } else {
                        ColumnBasicListManager.getInstance().openVolunes(mContext);
                    }
                }
                getVideoPlyer().startplay(url, isLive, new NetChecker.CheckCallBack() {
                    @Override
                    public void callBack(boolean isCouldPlay, Object tag) {
                        if (!isCouldPlay) {
                            holder.forgrondlay.setVisibility(View.VISIBLE);
                            ColumnBasicListManager.getInstance().openVolunes(mContext);
                            holder.btnplay.setVisibility(View.GONE);
                        }
                    }
                });
                getVideoPlyer().setErrorListener(new VideoAdwarePlayView.OnErrorListener() {
                    @Override
                    public void errorListener(IMediaPlayer mp) {
                        holder.forgrondlay.setVisibility(View.VISIBLE);
                        holder.thumbnailImageView.setVisibility(View.VISIBLE);
                        ColumnBasicListManager.getInstance().openVolunes(mContext);
                        holder.btnplay.setVisibility(View.GONE);
                    }
                });
                // Only non-live playback gets a completion handler. It shows the restart icon on
                // the play button and the foreground, but hides the thumbnail.
                getVideoPlyer().setCompletionListener(new VideoAdwarePlayView.CompletionListener() {
                    @Override
                    public void completion(IMediaPlayer mp) {
                        holder.btnplay.setImageResource(R.drawable.list_item_restart_btn);
                        holder.forgrondlay.setVisibility(View.VISIBLE);
                        holder.thumbnailImageView.setVisibility(View.GONE);
                        holder.btnplay.setVisibility(View.VISIBLE);
                    }
                });
                // Clicks on the video do something only for "adtype" entries. They stop playback,
                // report the click with the entry's id and show_id, then open the poster URL in
                // BaseAndroidWebFragment under the key "BaseAndroidWebFragment_web_url".
                getVideoPlyer().setOnVideoClickListener(new VideoAdwarePlayView.OnVideoClickListener() {
                    @Override
                    public void onClick() {
                        ContentCmsEntry entry = holder.item;
                        if (entry != null && TextUtils.equals(entry.getType(), "adtype")) {
                            stopPlay();
                            newsHelper.getmContentCmsApi().onADClickNetRequest(holder.item.getId(), holder.item.getShow_id(), 4);
                            Bundle bundles = new Bundle();
                            bundles.putString("BaseAndroidWebFragment_web_url", holder.item.getPoster_url());
                            WhiteTopBarActivity.startAct(mContext, BaseAndroidWebFragment.class.getName(), "", "", bundles);
                        }
                    }
                });
            }
        }
    }

    /**
     * Puts a row back to its idle look: play/restart button hidden, foreground and thumbnail
     * visible. The holder's btnplay, forgrondlay and thumbnailImageView must be non-null.
     */
    public void clearPlayRestartMark(Videoholder holder) {
        holder.btnplay.setVisibility(View.GONE);
        holder.forgrondlay.setVisibility(View.VISIBLE);
        holder.thumbnailImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Holder passed to the most recent autoPlayVideoInfo call, compared by position to detect a
     * switch to another row.
     */
    private Videoholder currentHolder = null;

    /**
     * When the tapped row differs by position from the last one, the last one is reset first. For
     * entries other than "adtype" and "show", the playable URL comes from getEnteyFromJson on an
     * io thread and is written back into the entry, which is shared with items. Back on the main
     * thread, "show" entries use the first view stream's FLV address when present, then playVideo
     * runs.
     */
    public void autoPlayVideoInfo(final Videoholder holder) {
        if (holder != null) {
            if (currentHolder != null && currentHolder.pos != holder.pos) {
                clearPlayRestartMark(currentHolder);
            }
            currentHolder = holder;
            Observable.just(holder.item).subscribeOn(Schedulers.io()).map(new Func1<ContentCmsEntry, ContentCmsEntry>() {
                @Override
                public ContentCmsEntry call(ContentCmsEntry item) {
                    // "adtype" and "show" entries skip the lookup and play whatever URL the entry
                    // already holds, or for "show" the stream address chosen below.
                    if (item != null && !TextUtils.equals(item.getType(), "adtype") && !TextUtils.equals(item.getType(), "show")) {
                        ContentCmsInfoEntry info = newsHelper.getmContentCmsApi().getEnteyFromJson(item.getId());
                        if (info != null) {
                            item.setUrl(info.getUrl());
                        }
                    }
                    return item;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ContentCmsEntry>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ContentCmsEntry result) {
                    if (result != null) {
                        String url = result.getUrl();
                        if (TextUtils.equals(result.getType(), "show")) {
                            LiveInfo entry = result.getLiveInfo();
                            List<LiveInfo.StreamItem> list = entry != null ? entry.getViewStreamList() : null;
                            if (entry != null && list != null && !list.isEmpty()) {
                                LiveInfo.StreamItem st = list.get(0);
                                if (st != null && !TextUtils.isEmpty(st.getFlv_address())) {
                                    url = st.getFlv_address();
                                }
                            }
                        }
                        playVideo(url, holder);
                    }
                }
            });
        }
    }

    /**
     * Removes without notifying, so the caller must call notifyDataSetChanged. Returns false,
     * changing nothing, when position is at or past the end.
     */
    public boolean remove(int position) {
        if (position < items.size()) {
            items.remove(position);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the quick-entry strip. count is the number of entries that will get a cell: entries
     * whose quick entry is "contribute" are left out while the edit-word switch is off. More than
     * five cells use fixed-width icons; five or fewer share the screen width evenly.
     */
    private void initOtherWays(List<ContentCmsInfoEntry> dlisf, LinearLayout mLinearLayout) {
        if (mLinearLayout.getChildCount() > 0) {
            mLinearLayout.removeAllViews();
        }
        // Example: seven entries, one of them "contribute", with the switch off gives count 6, so
        // createDynitacIcon is used. Five ordinary entries give count 5, so createNysicMinIcon is
        // used.
        int count = dlisf.size();
        for (int i = 0; i < dlisf.size(); i++) {
            ContentCmsInfoEntry item = dlisf.get(i);
            ContentCmsInfoEntry.Quickentry quick = item.getQuickentry();
            if (quick != null && TextUtils.equals(quick.getType(), "contribute")) {
                // 投稿
                if (!ColumnBasicListManager.getInstance().isShowEditWordBtn()) {
                    // 投稿按钮开关关闭
                    count -= 1;
                }
            }
        }
        if (count > 5) {
            createDynitacIcon(dlisf, mLinearLayout, count);
        } else {
            createNysicMinIcon(dlisf, mLinearLayout, count);
        }
    }

    /**
     * Adds one fixed 60dp by 65dp cell per shown entry, with its icon centred. The same
     * "contribute" skip as initOtherWays keeps the number of cells equal to count. Each cell
     * carries its entry as tag for the shared click listener.
     */
    public void createDynitacIcon(List<ContentCmsInfoEntry> dlisf, LinearLayout mLinearLayout, int count) {
        for (int i = 0; i < dlisf.size(); i++) {
            ContentCmsInfoEntry item = dlisf.get(i);
            ContentCmsInfoEntry.Quickentry quick = item.getQuickentry();
            if (quick != null && TextUtils.equals(quick.getType(), "contribute")) {
                // 投稿
                if (!ColumnBasicListManager.getInstance().isShowEditWordBtn()) {
                    // 投稿按钮开关关闭
                    continue;
                }
            }

            final RelativeLayout layout = new RelativeLayout(mContext);
            String thumb = "";
            if (item.getThumbnail_urls() != null && !item.getThumbnail_urls().isEmpty()) {
                thumb = item.getThumbnail_urls().get(0);
            }
            ImagTopView img = createIcon(item.getTitle(), thumb);
            int i1 = (screen - Util.dp2px(mContext, 46)) / count;
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(img, params);
            mLinearLayout.addView(layout, Util.dp2px(mContext, 60.0f), Util.dp2px(mContext, 65.0f));
            layout.setOnClickListener(_dynamicTaskItemlister);
            layout.setTag(item);
        }
    }

    /**
     * Splits the screen width minus 40dp evenly among count cells, each 65dp tall. Example: a
     * 1080px screen at density 3 with count 4 gives (1080 - 120) / 4 = 240px per cell. When count
     * is 0 every entry is skipped, so the division never runs.
     */
    public void createNysicMinIcon(List<ContentCmsInfoEntry> dlisf, LinearLayout mLinearLayout, int count) {
        for (int i = 0; i < dlisf.size(); i++) {
            ContentCmsInfoEntry item = dlisf.get(i);
            ContentCmsInfoEntry.Quickentry quick = item.getQuickentry();
            if (quick != null && TextUtils.equals(quick.getType(), "contribute")) {
                // 投稿
                if (!ColumnBasicListManager.getInstance().isShowEditWordBtn()) {
                    // 投稿按钮开关关闭
                    continue;
                }
            }
            // Each cell is a RelativeLayout wrapping the icon, so the icon can be centred inside a
            // cell whose width differs from its own.
            final RelativeLayout layout = new RelativeLayout(mContext);
            String thumb = "";
            if (item.getThumbnail_urls() != null && !item.getThumbnail_urls().isEmpty()) {
                thumb = item.getThumbnail_urls().get(0);
            }
            ImagTopView img = createIcon(item.getTitle(), thumb);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int itemWidth = (screen - Util.dp2px(mContext, 40)) / count;
            params.width = itemWidth;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(img, params);
            mLinearLayout.addView(layout, itemWidth, Util.dp2px(mContext, 65.0f));
            layout.setOnClickListener(_dynamicTaskItemlister);
            layout.setTag(item);
        }
    }

    public ImagTopView createIcon(String title, String thumb) {
        ImagTopView img = new ImagTopView(mContext);
        Glide.with(mContext).load(thumb).asBitmap().error(R.drawable.glide_default_image).into(img.getFirstView());
        int itemSize = Util.dp2px(mContext, 50.0f);
        ViewGroup.LayoutParams lp = img.getFirstView().getLayoutParams();
        lp.height = itemSize;
        lp.width = itemSize;
        img.getFirstView().setLayoutParams(lp);
        img.getFirstView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.getSecondView().setText(title);
        img.getSecondView().setTextColor(mContext.getResources().getColor(R.color.black));
        img.getSecondView().setTextSize(12);
        img.getSecondView().setMaxLines(1);
        return img;
    }

    /**
     * Shared by every quick-entry cell. It reads the ContentCmsInfoEntry from the clicked cell's
     * tag and hands it to newsHelper. An ApiException is only printed, so a failed entry does
     * nothing visible.
     */
    View.OnClickListener _dynamicTaskItemlister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                ContentCmsInfoEntry entry = (ContentCmsInfoEntry) v.getTag();
                if (entry != null) {
                    try {
                        newsHelper.gotoDyniamictsk(entry);
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the hot-video strip. Each entry gets a 150dp by 135dp cell with 7dp right padding,
     * holding the thumbnail-and-title icon. Above it sits a 143dp by 105dp overlay with a centred
     * 31dp by 35dp play mark. The overlay is added after the icon, so it is drawn on top of it.
     */
    public void createHotVideos(List<ContentCmsEntry> dlisf, LinearLayout mHotLinearLayout) {
        if (mHotLinearLayout.getChildCount() > 0) {
            mHotLinearLayout.removeAllViews();
        }
        for (int i = 0; i < dlisf.size(); i++) {
            ContentCmsEntry item = dlisf.get(i);
            final RelativeLayout layout = new RelativeLayout(mContext);

            ImageView videoMark = new ImageView(mContext);
            int width = Util.dp2px(mContext, 31.0f);
            int height = Util.dp2px(mContext, 35.0f);
            videoMark.setImageResource(R.drawable.icon_list_play);

            String thumb = "";
            if (item.getThumbnail_urls() != null && !item.getThumbnail_urls().isEmpty()) {
                thumb = item.getThumbnail_urls().get(0);
            }
            ImagTopView img = createHotVideoIcon(item.getTitle(), thumb);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(img, params);
            int itemSizes = Util.dp2px(mContext, 143.0f);
            RelativeLayout childlay = new RelativeLayout(mContext);
            LinearLayout.LayoutParams lppp = new LinearLayout.LayoutParams(itemSizes, Util.dp2px(mContext, 105.0f));
            childlay.setLayoutParams(lppp);
            RelativeLayout.LayoutParams marklp = new RelativeLayout.LayoutParams(width, height);
            videoMark.setImageResource(R.drawable.icon_list_play);
            marklp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoMark.setLayoutParams(marklp);

            // The overlay holds only the play mark and receives no click listener of its own.
            childlay.addView(videoMark);

            layout.setPadding(0, 0, Util.dp2px(mContext, 7f), 0);
            int itemSize = Util.dp2px(mContext, 150.0f);
            int itemHeight = Util.dp2px(mContext, 135.0f);
            mHotLinearLayout.addView(layout, itemSize, itemHeight);
            layout.setGravity(RelativeLayout.CENTER_VERTICAL);
            layout.addView(childlay);
            // Tapping a cell opens the tagged entry's detail through _cmsItemlister.
            layout.setOnClickListener(_cmsItemlister);
            layout.setTag(item);
        }
    }

    /**
     * Builds a hot-video card: a 143dp by 93dp CENTER_CROP image, and below it a 13sp title of the
     * same width on white with 5dp padding, cut to two lines with an ellipsis.
     */
    public ImagTopView createHotVideoIcon(String title, String thumb) {
        ImagTopView img = new ImagTopView(mContext);
        Glide.with(mContext).load(thumb).asBitmap().error(R.drawable.glide_default_image).into(img.getFirstView());
        int itemSize = Util.dp2px(mContext, 143.0f);
        ViewGroup.LayoutParams lp = img.getFirstView().getLayoutParams();
        lp.width = itemSize;
        lp.height = Util.dp2px(mContext, 93.0f);
        img.getFirstView().setLayoutParams(lp);
        img.getFirstView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.getSecondView().setText(title);
        img.getSecondView().setTextColor(mContext.getResources().getColor(R.color.COLOR_33));
        img.getSecondView().setTextSize(13);

        ViewGroup.LayoutParams lpp = img.getSecondView().getLayoutParams();
        lpp.width = itemSize;
        img.getSecondView().setGravity(Gravity.LEFT);
        img.getSecondView().setBackgroundColor(Color.WHITE);
        img.getSecondView().setLayoutParams(lpp);
        int space = Util.dp2px(mContext, 5);
        img.getSecondView().setPadding(space, space, space, space);
        img.getSecondView().setMaxLines(2);
        img.getSecondView().setEllipsize(TextUtils.TruncateAt.END);
        return img;
    }

    /**
     * Opens the detail page of the ContentCmsEntry tagged on the clicked cell. Unlike the live-row
     * click, it does not call stopPlay first.
     */
    View.OnClickListener _cmsItemlister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                ContentCmsEntry entry = (ContentCmsEntry) v.getTag();
                if (entry != null) {
                    newsHelper.goDetail(entry);
                }
            }
        }
    };
}
