/*
 * Stand-in for TedPermission's asking screen (not served by a registry): asks the system for the
 * permissions in its extras and reports the answer to the waiting listener.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {
    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        PermissionListener listener = TedPermission.pendingListener;
        TedPermission.pendingListener = null;
        ArrayList<String> denied = TedPermission.notGranted(this, permissions);
        if (listener != null) {
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                if (!TextUtils.isEmpty(TedPermission.pendingDeniedMessage)) {
                    // The denied message is shown here as a long toast, whereas TedPermission
                    // shows it in a dialog that can also open the app's settings.
                    Toast.makeText(this, TedPermission.pendingDeniedMessage, Toast.LENGTH_LONG).show();
                }
                listener.onPermissionDenied(denied);
            }
        }
        finish();
    }
}
