package com.norrenia.procamera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The recorder of a short video for an activity (arguments "id", "duration": the longest video in
 * seconds, 15 when not given, "isCommunity": a video for the community instead). Recording is the
 * device camera's work: this screen tells what would be recorded and for how long at most.
 */
public class AcvityCameraTabFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments read as no duration and no community video.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int duration = args.getInt("duration");
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        // A duration of 0 or less, also a missing one, shows 15 seconds; 30 shows 30.
        view.setText((args.getBoolean("isCommunity") ? "拍摄社区视频" : "拍摄短视频") + "\n最长" + (duration > 0 ? duration : 15) + "秒");
        return view;
    }
}
