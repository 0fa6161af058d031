package com.norrenia.lzcms.liveroom.business;

import android.content.Context;
import android.view.View;

import com.norrenia.lzcms.liveroom.util.IsLoginCheck;

/**
 * A report button: a signed-in user's tap goes to onReportClick, anyone else is sent to log in.
 */
public abstract class AbsLoginCheckReportClick implements View.OnClickListener {
    protected Context context;

    public AbsLoginCheckReportClick(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Without a token the tap is dropped once login opens; it is not repeated after signing
        // in.
        if (new IsLoginCheck(context).checkLogin()) {
            onReportClick(v);
        }
    }

    public abstract void onReportClick(View v);
}
