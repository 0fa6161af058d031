/*
 * Switches between a TV content tab at index 0 and a radio tab at index 1. A RadioGroup maps the
 * checked button to an index, and the base class's setShowFragmentIndex shows that index.
 */
package com.norrenia.wenshancms.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;

import com.norrenia.wenshancms.R;

import java.util.ArrayList;
import java.util.List;

public class TVAndAudioFragment extends AbsSwitchContentFragment {
    private RadioGroup tvAndAudioBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAction();
    }

    @Override
    int getContentViewId() {
        return R.id.bar_content;
    }

    @Override
    List<String> getFragmentNameList() {
        // The order matters, because the indexes chosen in initAction are positions in this list.
        List<String> fragmentNames = new ArrayList<>();
        fragmentNames.add(TVContentFragment.class.getName());
        fragmentNames.add(RadioFragment.class.getName());

        return fragmentNames;
    }

    @Override
    public int getRootLayout() {
        return R.layout.frag_tv_and_audio;
    }

    private void initView(View view) {
        tvAndAudioBar = view.findViewById(R.id.tv_audio_bar);
    }

    private void initAction() {
        tvAndAudioBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index;
                if(checkedId == R.id.tv_btn){
                    index = 0;
                }else if(checkedId == R.id.audio_btn){
                    index = 1;
                }else {
                    index = 0;
                }

                setShowFragmentIndex(index);
            }
        });
        // The TV button is checked after the listener is attached, so the selection change reaches
        // setShowFragmentIndex.
        tvAndAudioBar.check(R.id.tv_btn);
    }
}
