/*
 * Caches three kinds of live-room ads for one show id at a time, fetching each lazily through
 * abstract network methods that a subclass implements. Each public getter first syncs showId from
 * the room held by the IAppAD registered in AppManager. setShowId drops all three caches when the
 * id changes, so the next getter call fetches again for the new show. prepareLoad runs the same
 * getters on a new thread to fill the caches ahead of use.
 */
package com.norrenia.lzcms.liveroom.business;

import com.norrenia.lzcms.liveroom.model.AD;
import com.norrenia.lzcms.liveroom.view.ILiveServiceAD;

import java.util.List;

public abstract class BaseLiveServiceADGetter implements ILiveServiceAD {

    private long showId;
    private List<AD> liveStartADInfo;
    private ADImage pauseADInfo;
    private ADImage cornersADInfo;

    @Override
    public final List<AD> getVideoStartADList() {
        updateShowId();
        // A null cache means never fetched or cleared by an id change; a fetch that returns null
        // is attempted again on the next call.
        if (liveStartADInfo == null) {
            liveStartADInfo = getVideoStartADInfoByNet(showId);
        }
        return liveStartADInfo;
    }

    @Override
    public final ADImage getPauseAD() {
        updateShowId();
        if (pauseADInfo == null) {
            pauseADInfo = getPauseADInfoByNet(showId);
        }
        return pauseADInfo;
    }

    @Override
    public final ADImage getCornersAD() {
        updateShowId();
        if (cornersADInfo == null) {
            cornersADInfo = getCornersADInfoByNet(showId);
        }
        return cornersADInfo;
    }

    /**
     * 根据当前直播间更新showId
     */
    private void updateShowId() {
        // With no room set, showId keeps its last value, which starts at 0, and any cached ads are
        // kept.
        if (AppManager.getInstance().getAppAD().getServiceRoom() != null) {
            setShowId(AppManager.getInstance().getAppAD().getServiceRoom().getServiceRoomId());
        }
    }

    /**
     * 在后台线程中预加载所有广告
     */
    public final void prepareLoad() {
        new Thread() {
            public void run() {
                super.run();
                updateShowId();
                getVideoStartADList();
                getPauseAD();
                getCornersAD();
            }

        }.start();
    }

    public final void setShowId(long showId) {
        // Example: ads cached for show 5, then room 7 arrives: all three caches become null; a
        // repeated id 5 keeps them.
        if (showId != this.showId){//如果showid不等于当前显示的id,清除所有缓存
            if (liveStartADInfo != null) {
                liveStartADInfo = null;
            }
            if (pauseADInfo != null) {
                pauseADInfo = null;
            }
            if (cornersADInfo != null) {
                cornersADInfo = null;
            }
        }
        this.showId = showId;
    }

    /**
     * @param showId
     * @return 获取直播间展示之前全屏投放的广告, 如果没有返回空或者size==0即可
     */
    public abstract List<AD> getVideoStartADInfoByNet(long showId);


    public abstract ADImage getPauseADInfoByNet(long showId);


    public abstract ADImage getCornersADInfoByNet(long showId);

}
