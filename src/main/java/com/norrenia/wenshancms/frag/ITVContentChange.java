/*
 * Callback for switching a TV screen between its channel grid and playing one item with its list.
 */
package com.norrenia.wenshancms.frag;

import com.norrenia.wenshancms.bean.ITVData;
import com.norrenia.wenshancms.bean.TVData;

import java.util.List;

//电视改变内容
public interface ITVContentChange {
    void onChangeShowTVGrid();//播放TV列表
    void onChangeShowTVVideo(TVData data, List<ITVData> list);//播放TV内容

}
