package com.norrenia.wenshancms.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

/**
 * A page that shows one of its child pages at a time in its content view: each child is made from
 * its class name the first time it is shown, then hidden and shown again. The first child shows
 * when the view is created.
 */
public abstract class AbsSwitchContentFragment extends com.norrenia.core.common.act.BaseFragment {
    /**
     * -1 so the first switch, to index 0, is not skipped.
     */
    private int showIndex = -1;

    abstract int getContentViewId();

    abstract List<String> getFragmentNameList();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowFragmentIndex(0);
    }

    protected void setShowFragmentIndex(int index) {
        // Switching to the child already shown does nothing, and onContentFragmentChange is not
        // called.
        if (index == showIndex) {
            return;
        }
        showIndex = index;
        List<String> names = getFragmentNameList();
        FragmentManager manager = getChildFragmentManager();
        // Runs any pending add first, so a child is found by its tag and made only once.
        manager.executePendingTransactions();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < names.size(); i++) {
            // Children are found by class name used as their tag, so each name may appear only
            // once in the list.
            Fragment child = manager.findFragmentByTag(names.get(i));
            // An index outside the list hides every child and passes null to
            // onContentFragmentChange.
            if (i == index) {
                if (child == null) {
                    child = Fragment.instantiate(context, names.get(i));
                    transaction.add(getContentViewId(), child, names.get(i));
                } else {
                    transaction.show(child);
                }
                shown = child;
            } else if (child != null) {
                transaction.hide(child);
            }
        }
        // A switch after the state is saved still goes through, but it can be lost when the page
        // is restored.
        transaction.commitAllowingStateLoss();
        // The commit runs later, so the new child may not be attached yet when this is called.
        onContentFragmentChange(index, shown);
    }

    /** Called after each switch with the child now shown. */
    protected void onContentFragmentChange(int index, Fragment fragment) {
    }
}
