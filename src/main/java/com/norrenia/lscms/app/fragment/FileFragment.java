/*
 * Scans the public movies and camera folders of shared storage for video files and lists them by
 * name. A tap puts the chosen file's absolute path into the host activity's result under KEY_PATH
 * and then closes the activity. onCreateView fills the files list through the recursive collect
 * before it builds the adapter, so each row's position is also an index into files.
 */
package com.norrenia.lscms.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a video to post: the video files of the device's movies and camera folders; the one
 * tapped goes back as the result's "path". Its callers start it without asking for a result, and
 * nothing in the tree posts a community video.
 */
public class FileFragment extends Fragment {
    public static final String KEY_PATH = "path";
    /**
     * Filled in the order the two folders and their listings are walked, and the row names are
     * built from it in that same order.
     */
    private final List<File> files = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can index files directly because names mirrors it: tapping the
                // third row returns the path of files' third element.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_PATH, files.get(position).getAbsolutePath()));
                getActivity().finish();
            }
        });
        return list;
    }

    private void collect(File dir) {
        // A null folder, or one whose listFiles returns null because it cannot be read, adds
        // nothing instead of failing.
        File[] children = dir == null ? null : dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            // Lower-casing makes the extension test ignore case, so CLIP.MP4 matches just as
            // clip.mp4 does.
            String name = children[i].getName().toLowerCase();
            // Subfolders are walked depth-first, so a nested folder's videos come before the files
            // that follow it in its parent's listing.
            if (children[i].isDirectory()) {
                collect(children[i]);
            } else if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov")) {
                files.add(children[i]);
            }
        }
    }
}
