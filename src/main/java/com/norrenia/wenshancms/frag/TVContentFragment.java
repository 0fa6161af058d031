/*
 * Switches one container between a TV grid at index 0 and a TV video view at index 1.
 * onChangeShowTVVideo stores the chosen item and the full list, then shows index 1, and
 * onChangeShowTVGrid goes back to index 0. The first time the base class reports each child
 * fragment, it is linked to this fragment as its change callback. The video child is also given
 * the stored selection at that point.
 */
package com.norrenia.wenshancms.frag;

import android.support.v4.app.Fragment;

import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.bean.ITVData;
import com.norrenia.wenshancms.bean.TVData;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视页面
 */
public class TVContentFragment extends AbsSwitchContentFragment implements ITVContentChange{
    private TVGridFragment gridFragment;
    private TVVideoFragment videoFragment;

    private TVData showTVData;
    private List<ITVData> allTVDataList;

    @Override
    int getContentViewId() {
        return R.id.frag_container;
    }

    @Override
    public int getRootLayout() {
        return R.layout.frag_content_layout;
    }

    @Override
    protected void onContentFragmentChange(int index, Fragment fragment) {
        super.onContentFragmentChange(index, fragment);
        if(videoFragment == null && fragment instanceof TVVideoFragment){
            videoFragment = (TVVideoFragment) fragment;
            videoFragment.initFragmentData(showTVData,allTVDataList);
            videoFragment.setITVContentChange(this);
        }else if(gridFragment == null && fragment instanceof TVGridFragment){
            gridFragment = (TVGridFragment) fragment;
            gridFragment.setIChangeTOTVVideo(this);
        }

        // Runs on every switch to index 1. On its first appearance the video fragment therefore
        // gets both initFragmentData and this update, and on later switches it gets the newest
        // selection.
        if(videoFragment != null && index == 1){
            videoFragment.updateTVData(showTVData,allTVDataList);
        }
    }

    @Override
    List<String> getFragmentNameList() {
        List<String> fragmentNames = new ArrayList<>();
        fragmentNames.add(TVGridFragment.class.getName());
        fragmentNames.add(TVVideoFragment.class.getName());
        return fragmentNames;
    }

    @Override
    public void onChangeShowTVVideo(TVData tvData, List<ITVData> allITVDataList) {
        showTVData = tvData;
        allTVDataList = allITVDataList;
        setShowFragmentIndex(1);
    }

    @Override
    public void onChangeShowTVGrid() {
        setShowFragmentIndex(0);
    }
}
