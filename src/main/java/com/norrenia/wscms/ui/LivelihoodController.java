/*
 * Shows the livelihood column. On an entry click it selects its navigation item and shows one main
 * fragment under a fixed tag, choosing the fragment type from the configured server host.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;

public class LivelihoodController implements SubUIController {

    private static final String MAIN_FRAGMENT_TAG = "LivelihoodController.MAIN_FRAGMENT_TAG";
    private int mEntryIndex = 0;
    private SubUIHost mHost = null;
    private Fragment mMainFragment = null;

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.column_livlihood);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.idx_folknews;
    }

    @Override
    public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
        mEntryIndex = entryIndex;
        mHost = host;
        // After recreation the host may still hold the fragment under this tag, so it is reused
        // rather than built again; null leaves creation to onEntryClicked.
        mMainFragment = host.findFragment(MAIN_FRAGMENT_TAG);
    }

    @Override
    public void onDestroy() {
        // Dropping the reference makes the next onCreate look the fragment up by tag again.
        mMainFragment = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onEntryClicked() {
        mHost.getNavigationBar().selectItem(mEntryIndex);

        if (mMainFragment == null) {
            String pref_url =App.getInstance().getApi().getServerHost();
            // A null host falls back to the default, so the equals check below cannot throw.
            if(pref_url == null){
                pref_url = "www.tv-station.example";
            } //观察URL 选择不同的数据源
            if(pref_url.equals("www.cms-demo.example")){
                mMainFragment =new DemandVideosFragment();
                Bundle args = new Bundle();
                args.putString("url", "services/minsheng_news.json");
                args.putInt("index",0);
                mMainFragment.setArguments(args);
            }else{
                // Any host other than the demo one, including the fallback, gets the headline
                // fragment.
                mMainFragment = HeadLineFragment.newInstance(9);
            }
        }

        mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
    }

    @Override
    public void onNartiveChanged(int id) {
    }
}
