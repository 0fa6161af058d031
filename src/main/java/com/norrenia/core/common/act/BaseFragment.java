package com.norrenia.core.common.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is the layout that getRootLayout names; act and context are its activity
 * from onAttach on.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity act;
    protected Context context;

    public abstract int getRootLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getRootLayout(), container, false);
    }
}
