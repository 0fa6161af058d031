package com.norrenia.lscms.app.business;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lscms.app.model.ColumnEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Process-wide store of the column tree that ColumnHelperManager loads, the columns the screens
 * look up in it by key or machine code, and what the home list shares between its loads.
 */
public class ColumnBasicListManager {
    private static final ColumnBasicListManager instance = new ColumnBasicListManager();

    private ArrayList<ColumnCmsEntry> _columnList;
    private ColumnCmsEntry navigatColumn;
    private long homeNewsId;
    private int showPosition = -1;
    private List<ContentCmsEntry> reommentVideo;
    private int synicPosition = -1;
    private List<ContentCmsInfoEntry> synsicList;
    private boolean showEditWordBtn;
    private ArrayList<Long> editWordColumnIdList;
    private List<ColumnEntry> communtyAllColumns;
    private int savedVolume = -1;

    private ColumnBasicListManager() {
    }

    public static ColumnBasicListManager getInstance() {
        return instance;
    }

    public ArrayList<ColumnCmsEntry> get_columnList() {
        return _columnList;
    }

    /** The top columns, each with its children in dlist. */
    public void set_columnList(ArrayList<ColumnCmsEntry> columnList) {
        this._columnList = columnList;
        navigatColumn = null;
    }

    /** The column of the tree with this machine code, or null. */
    public ColumnCmsEntry findColumnByMachine(String machineCode) {
        return find(_columnList, machineCode, false);
    }

    /** The children of the column whose key or machine code this is; null when there is none. */
    public List<ColumnCmsEntry> findDllListByKey(String key) {
        ColumnCmsEntry column = find(_columnList, key, true);
        if (column == null) {
            return null;
        }
        return column.getDlist() == null ? new ArrayList<ColumnCmsEntry>() : column.getDlist();
    }

    private static ColumnCmsEntry find(List<ColumnCmsEntry> list, String code, boolean orKey) {
        if (list == null || code == null) {
            return null;
        }
        for (ColumnCmsEntry entry : list) {
            if (code.equals(entry.getMachine_code()) || (orKey && code.equals(entry.getKey()))) {
                return entry;
            }
            ColumnCmsEntry found = find(entry.getDlist(), code, orKey);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sorts in place by weight, highest first; a null list is ignored. */
    public void sort(List<ColumnCmsEntry> list) {
        if (list == null) return;
        Collections.sort(list, new Comparator<ColumnCmsEntry>() {
            @Override
            public int compare(ColumnCmsEntry o1, ColumnCmsEntry o2) {
                return o2.getWeight() - o1.getWeight();
            }
        });
    }

    /** The emergency broadcast column. */
    public ColumnCmsEntry getYingjiColumn() {
        return findByKey("yingji_guangbo");
    }

    /** The column of the counties, whose children are the counties. */
    public ColumnCmsEntry getYannJuxian() {
        return findByKey("quxian_column");
    }

    private ColumnCmsEntry findByKey(String key) {
        if (_columnList != null) {
            for (ColumnCmsEntry entry : _columnList) {
                if (TextUtils.equals(key, entry.getKey())) {
                    return entry;
                }
            }
        }
        return null;
    }

    /** The column whose children the navigation bar switches between. */
    public ColumnCmsEntry getNavigatColumn() {
        if (navigatColumn == null) {
            navigatColumn = findByKey("sub_column_on_navigation_bar");
        }
        return navigatColumn;
    }

    public void setNavigatColumn(ColumnCmsEntry navigatColumn) {
        this.navigatColumn = navigatColumn;
    }

    /** The navigation column's child at this index, or null. */
    public ColumnCmsEntry querynavigatColumns(int index) {
        ColumnCmsEntry column = getNavigatColumn();
        if (column == null || column.getDlist() == null || index < 0 || index >= column.getDlist().size()) {
            return null;
        }
        return column.getDlist().get(index);
    }

    public long getHomeNewsId() {
        return homeNewsId;
    }

    public void setHomeNewsId(long homeNewsId) {
        this.homeNewsId = homeNewsId;
    }

    public boolean isRecommenVideolistExist() {
        return reommentVideo != null && !reommentVideo.isEmpty();
    }

    /** Where the recommended videos go in the home list; -1 until they are loaded. */
    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public List<ContentCmsEntry> getReommentVideo() {
        return reommentVideo;
    }

    public void setReommentVideo(List<ContentCmsEntry> reommentVideo) {
        this.reommentVideo = reommentVideo;
    }

    public boolean isSysyylistExist() {
        return synsicList != null && !synsicList.isEmpty();
    }

    /** Where the quick entries go in the home list; -1 until they are loaded. */
    public int getSynicPosition() {
        return synicPosition;
    }

    public void setSynicPosition(int synicPosition) {
        this.synicPosition = synicPosition;
    }

    public List<ContentCmsInfoEntry> getSynsicList() {
        return synsicList;
    }

    public void setSynsicList(List<ContentCmsInfoEntry> synsicList) {
        this.synsicList = synsicList;
    }

    /** Whether the signed-in user may contribute news (the "contribute" quick entry shows). */
    public boolean isShowEditWordBtn() {
        return showEditWordBtn;
    }

    public void setShowEditWordBtn(boolean showEditWordBtn) {
        this.showEditWordBtn = showEditWordBtn;
    }

    public void setEditWordColumnIdList(ArrayList<Long> editWordColumnIdList) {
        this.editWordColumnIdList = editWordColumnIdList;
    }

    public void setCommuntyAllColumns(List<ColumnEntry> communtyAllColumns) {
        this.communtyAllColumns = communtyAllColumns;
    }

    /** Gives back the media volume that closedVolunes took away. */
    public void openVolunes(Context context) {
        if (context != null && savedVolume >= 0) {
            audio(context).setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            savedVolume = -1;
        }
    }

    /** Mutes the media volume (while an ad plays in the list), keeping it for openVolunes. */
    public void closedVolunes(Context context) {
        if (context != null && savedVolume < 0) {
            savedVolume = audio(context).getStreamVolume(AudioManager.STREAM_MUSIC);
            audio(context).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
