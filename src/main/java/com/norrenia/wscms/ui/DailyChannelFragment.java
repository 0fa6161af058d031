/*
 * An empty support Fragment with no view or behavior.
 */
package com.norrenia.wscms.ui;

import android.support.v4.app.Fragment;

public class DailyChannelFragment extends Fragment {

}
