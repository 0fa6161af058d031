/*
 * Builds a dialog with a text field. Its search button starts AppSearchFragment in a
 * DefaultFragmentActivity, passing the trimmed text under AppSearchFragment.KEY_KEYWORD; its
 * cancel button only closes the dialog.
 */
package com.norrenia.lscms.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.norrenia.core.common.act.DefaultFragmentActivity;

/**
 * Asks for the words to look for, then opens the search page with them.
 */
public class SearchWnd {
    /**
     * The dialog is built on this activity, and the search page is started from it.
     */
    private final Activity activity;

    public SearchWnd(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        final EditText input = new EditText(activity);
        input.setHint("请输入关键字");
        new AlertDialog.Builder(activity).setTitle("搜索").setView(input)
                .setPositiveButton("搜索", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle args = new Bundle();
                        // The text is trimmed, so input made only of spaces is still sent, as an
                        // empty keyword.
                        args.putString(AppSearchFragment.KEY_KEYWORD, input.getText().toString().trim());
                        DefaultFragmentActivity.start(activity, AppSearchFragment.class.getName(), args);
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
