/*
 * Opens the shared media picker from a fragment once storage read and write access is granted. A
 * type flag chooses the image or the video picker, and the selection limits travel as intent
 * extras. The picker is started from the fragment's host activity, so its result arrives in that
 * activity's onActivityResult under the given request code. If access is denied, only a short
 * toast is shown.
 */
package com.norrenia.reportback.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.norrenia.reportback.R;
import com.norrenia.selectedmedia.activity.ImageFragmentActivity;
import com.norrenia.selectedmedia.activity.VideoFragmentActivity;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class ImageSelectUtil {



    /**
     * Passes type 0 to pick the image picker; every other argument goes through unchanged.
     */
    public static void goSelectImage(final Fragment fragment, final boolean isSingle, final int max, final int currentNumber, final int requestCode){
        goSelect(fragment, isSingle, max, currentNumber, requestCode, 0);
    }

    /**
     * Passes type 1 to pick the video picker, which gets the same extras as the image picker.
     */
    public static void goSelectVideo(final Fragment fragment, final boolean isSingle, final int max, final int currentNumber, final int requestCode){
        goSelect(fragment, isSingle, max, currentNumber, requestCode, 1);
    }

    /**
     * The fragment must be attached to an activity now and when a permission callback runs,
     * because both paths call getActivity().
     */
    public static void goSelect(final Fragment fragment, final boolean isSingle, final int max, final int currentNumber, final int requestCode, final int type){
        TedPermission.with(fragment.getActivity()).setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                // Only 0 means images; any other value, not just 1, opens the video picker.
                if (type == 0){
                    intent.setClass(fragment.getActivity(), ImageFragmentActivity.class);
                }else {
                    intent.setClass(fragment.getActivity(), VideoFragmentActivity.class);
                }
                //最多可选择图片数
                intent.putExtra("com.norrenia.selectedmedia.activity.ImageFragmentActivity_KEY_MAX_MODE", max);
                //是否选择单张图片
                intent.putExtra("com.norrenia.selectedmedia.activity.ImageFragmentActivity_KEY_SINGLE_MODE", isSingle);
                // All three extras use the image activity's key names, whichever picker is opened.
                intent.putExtra("com.norrenia.selectedmedia.activity.ImageFragmentActivity_KEY_CURRENT_NUMBER", currentNumber);
                fragment.getActivity().startActivityForResult(intent, requestCode);
                // Called right after startActivityForResult so that the slide animations apply to
                // this transition.
                fragment.getActivity().overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(fragment.getActivity(), "没有权限", Toast.LENGTH_SHORT).show();
            }
        })
                .setDeniedMessage(fragment.getResources().getString(R.string.denied_message))
                .setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .check();
    }
}
