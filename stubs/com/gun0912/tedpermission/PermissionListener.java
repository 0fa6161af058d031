/*
 * Stand-in for TedPermission's PermissionListener (not served by a registry): the answer to a
 * permission check.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
